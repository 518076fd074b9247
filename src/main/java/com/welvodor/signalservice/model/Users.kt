/*
 * Groups two User lists, users and members, with a positive flag and an integer count.
 */
package com.welvodor.signalservice.model

data class Users(
    var users: List<User>,
    var positive: Boolean,
    var count: Int,
    var members: List<User>
)

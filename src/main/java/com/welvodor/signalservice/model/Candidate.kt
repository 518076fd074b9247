/*
 * Carries a candidate string together with an integer label and a string id.
 */
package com.welvodor.signalservice.model

data class Candidate(var label: Int, var id: String, var candidate: String)

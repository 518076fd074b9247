/*
 * Replaces six default media folders in app storage with the matching folders from the USB config
 * path: English and Chinese male and female voices, default video and default audio. run() builds
 * a source, temp and app path for each folder, plus a backup path that all six share one timestamp
 * for. It checks that the whole update folder fits in available storage, then calls swapDirectory
 * for each folder in a fixed order. The first failing swap ends the run through finishUpdate,
 * which empties all six temp folders and sends completion, while folders swapped before the
 * failure keep their new contents.
 */
package app.update;

import android.content.Context;

import com.welvodor.iot.R;

import app.device2.PathBuilder;
import app.device2.StorageUtils;

import java.io.File;

/**
 * the type default resource sub thread
 */
public class DefaultResourceUpdateThread extends BaseUpdateThread {
    /**
     * The temp paths are fields rather than locals because finishUpdate clears them. run() sets
     * them before any exit, so each call to finishUpdate sees them filled.
     */
    public String defaultVideoPath;
    public String defaultAudioPath;
    public String chineseMalePath;
    public String chineseFemalePath;
    public String englishMalePath;
    public String englishFemalePath;
    /**
     * Root of the USB source; its total size decides the storage check in run().
     */
    public String updateDir;

    public DefaultResourceUpdateThread(Context context) {
        super(context);
        updateDir = PathBuilder
                .configPath("/InoDefaultResourceUpdate21_new_platform");
    }

    @Override
    public void run() {
        // 英文男声输入路径
        String englishMaleDir = PathBuilder.configPath("/InoDefaultResourceUpdate21_new_platform",
                "/language_English", "/man");
        // 中文男声输入路径
        String chineseMaleDir = PathBuilder.configPath("/InoDefaultResourceUpdate21_new_platform",
                "/language_Chinese", "/man");
        // 英文女声输入路径
        String englishFemaleDir = PathBuilder.configPath("/InoDefaultResourceUpdate21_new_platform",
                "/language_English", "/women");
        // 中文女声输入路径
        String chineseFemaleDir = PathBuilder.configPath("/InoDefaultResourceUpdate21_new_platform",
                "/language_Chinese", "/women");
        // 默认视频输入路径
        String defaultVideo = PathBuilder
                .configPath("/InoDefaultResourceUpdate21_new_platform", "/default_video");
        // 默认音频输入路径
        String defaultAudio = PathBuilder
                .configPath("/InoDefaultResourceUpdate21_new_platform", "/default_audio");

        // 英文男声缓存临时输出路径
        englishMalePath = PathBuilder.tempPath("/language_English", "/man");
        // 中文男声缓存临时输出路径
        chineseMalePath = PathBuilder.tempPath("/language_Chinese", "/man");
        // 英文女声缓存临时输出路径
        englishFemalePath = PathBuilder.tempPath("/language_English", "/women");
        // 中文女声缓存临时输出路径
        chineseFemalePath = PathBuilder.tempPath("/language_Chinese", "/women");
        // 默认视频缓存临时输出路径
        defaultVideoPath = PathBuilder.tempPath("/default_video");
        // 默认音频缓存临时输出路径
        defaultAudioPath = PathBuilder.tempPath("/default_audio");

        // 英文男声输出路径
        String englishMaleAppDir = PathBuilder.appPath("/language_English", "/man");
        // 中文男声输出路径
        String chineseMaleAppDir = PathBuilder.appPath("/language_Chinese", "/man");
        // 英文女声输出路径
        String englishFemaleAppDir = PathBuilder.appPath("/language_English", "/women");
        // 中文女声输出路径
        String chineseFemaleAppDir = PathBuilder.appPath("/language_Chinese", "/women");
        // 默认视频输出路径
        String defaultVideoAppDir = PathBuilder.appPath("/default_video");
        // 默认音频输出路径
        String defaultAudioAppDir = PathBuilder.appPath("/default_audio");

        // 当前系统时间
        String currentTime = String.valueOf(System.currentTimeMillis());
        // 英文男声重命名路径
        String englishMaleRenameDir = PathBuilder.appPath("/language_English", "/man",
                currentTime);
        // 中文男声重命名路径
        String chineseMaleRenameDir = PathBuilder.appPath("/language_Chinese", "/man",
                currentTime);
        // 英文女声重命名路径
        String englishFemaleRenameDir = PathBuilder.appPath("/language_English", "/women",
                currentTime);
        // 中文女声重命名路径
        String chineseFemaleRenameDir = PathBuilder.appPath("/language_Chinese", "/women",
                currentTime);
        // 默认视频重命名路径
        String defaultVideoRenameDir = PathBuilder.appPath("/default_video", currentTime);
        // 默认音频重命名路径
        String defaultAudioRenameDir = PathBuilder.appPath("/default_audio", currentTime);

        // u盘目录下的文件夹，判断是否拷贝文件
        File file = new File(updateDir);
        // Every temp, app and backup path is already built by this point, so each later exit can
        // call finishUpdate.
        sendStartEvent(context.getString(R.string.default_file_update) + context.getString(R.string
                .start));
        // The size of the whole source tree, covering all six folders, is compared with available
        // bytes; the existing app folders are not counted, even though they are replaced.
        long uDiskFileDirSize = fileOps.computeSize(file);
        // 如果目录所需空间大于内置存储的总稍稍空间，发送异常提示，退出更新
        if (uDiskFileDirSize > StorageUtils.getAvailableBytes()) {
            // Nothing has been copied yet, so finishUpdate only empties the temp folders and
            // reports.
            finishUpdate(context.getString(R.string
                    .not_enough_memory_in_inner_sdcard));
        } else {
            // 更新英文男声
            sendUpdatingEvent(context.getString(R.string.update_default_en_audio_file));
            // Each swap copies a source folder into its temp path, moves the live app folder to
            // its timestamped backup, then renames temp into place. A false result means the live
            // folder was either left alone or renamed back from the backup.
            if (!swapDirectory(englishMaleDir, englishMalePath, englishMaleAppDir,
                    englishMaleRenameDir)) {
                finishUpdate(
                        context.getString(R.string.update_default_en_audio_file) + context
                                .getString(R.string
                                        .fail));
                // Returning here skips the remaining folders, and nothing done so far is rolled
                // back.
                return;
            }
            // 更新英文女声
            if (!swapDirectory(englishFemaleDir, englishFemalePath,
                    englishFemaleAppDir, englishFemaleRenameDir)) {
                // The female voice shares the English progress and failure message with the male
                // voice, so a failure here is reported as an English audio failure.
                finishUpdate(
                        context.getString(R.string.update_default_en_audio_file) + context
                                .getString(R.string
                                        .fail));
                return;
            }
            // 更新中文男声
            sendUpdatingEvent(context.getString(R.string.update_default_ch_audio_file));
            // This is reached only when both English folders were swapped; they stay new even if a
            // Chinese swap below fails.
            if (!swapDirectory(chineseMaleDir, chineseMalePath, chineseMaleAppDir,
                    chineseMaleRenameDir)) {
                finishUpdate(
                        context.getString(R.string.update_default_ch_audio_file) + context
                                .getString(R.string.fail));
                return;
            }
            // 更新中文女声
            if (!swapDirectory(chineseFemaleDir, chineseFemalePath,
                    chineseFemaleAppDir, chineseFemaleRenameDir)) {
                finishUpdate(
                        context.getString(R.string.update_default_ch_audio_file) + context
                                .getString(R.string.fail));
                return;
            }
            // 更新默认视频
            sendUpdatingEvent(context.getString(R.string.copy_default_video_file));
            // Video and audio each get their own progress message, unlike the voice folders, which
            // share one message per language.
            if (!swapDirectory(defaultVideo, defaultVideoPath,
                    defaultVideoAppDir, defaultVideoRenameDir)) {
                finishUpdate(
                        context.getString(R.string.copy_default_video_file) + context
                                .getString(R.string.fail));
                return;
            }
            // 更新默认音频
            sendUpdatingEvent(context.getString(R.string.copy_default_audio_file));
            if (!swapDirectory(defaultAudio, defaultAudioPath,
                    defaultAudioAppDir, defaultAudioRenameDir)) {
                finishUpdate(
                        context.getString(R.string.copy_default_audio_file) + context
                                .getString(R.string
                                        .fail));
                return;
            }
            // Success needs all six swaps. No temp folder is cleared here, because each successful
            // swap has already renamed its temp folder into the app path.
            sendUpdatingEvent(
                    context.getString(R.string.default_file_update) + context.getString(R.string
                            .success));
            sendCompleteEvent(
                    context.getString(R.string.default_file_update) + context.getString(R.string
                            .complete));
        }
    }

    /**
     * Finish update.
     *
     * @param updateMsg the update msg
     */
    public final void finishUpdate(String updateMsg) {
        // Every temp folder is emptied, whether or not its swap ran. For swapped folders, the temp
        // path was already renamed away.
        fileOps.clearDir(englishMalePath);
        fileOps.clearDir(chineseMalePath);
        fileOps.clearDir(englishFemalePath);
        fileOps.clearDir(chineseFemalePath);
        fileOps.clearDir(defaultVideoPath);
        fileOps.clearDir(defaultAudioPath);
        sendUpdatingEvent(updateMsg);
        // The completion text is always the generic default-file one; the specific reason is sent
        // first through sendUpdatingEvent.
        sendCompleteEvent(
                context.getString(R.string.default_file_update) + context.getString(R.string
                        .complete));
    }
}

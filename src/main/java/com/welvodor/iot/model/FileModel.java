/*
 * Describes one downloadable file, chiefly a software package: its name, size, digest, server
 * path, local directory and software version details. Lombok generates a getter and a setter for
 * each field and a toString over all of them. buildApkFileModel fills a model from an update
 * notification, and equals(CdSoftwareUpdateNotify) later tells whether a notification describes
 * the same package.
 */
package com.welvodor.iot.model;

import com.welvodor.iot.tcp.model.CdSoftwareUpdateNotify;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 文件实体信息
 */
@ToString
public class FileModel {
    @Setter
    @Getter
    private long fileSize;

    @Setter
    @Getter
    private String md5;

    @Setter
    @Getter
    private String fileName;

    @Setter
    @Getter
    private String serverPath;

    @Setter
    @Getter
    private String localSaveDir;

    @Setter
    @Getter
    private String softVersion;

    @Setter
    @Getter
    private String softName;

    @Setter
    @Getter
    private String softwareSignMd5;

    @Setter
    @Getter
    private String number;


    @Setter
    @Getter
    private String sourceType;

    /**
     * Sets only the name, directory and source type, so fileSize stays 0 and the other strings
     * stay null.
     */
    public FileModel(String fileName, String localSaveDir, String sourceType) {
        this.fileName = fileName;
        this.localSaveDir = localSaveDir;
        this.sourceType = sourceType;
    }

    public FileModel() {
    }

    /**
     * Copies the name, length, digest, version, software name and server path from the
     * notification's values. It takes the directory, source type and signature digest from the
     * arguments and leaves number null.
     */
    public static FileModel buildApkFileModel(CdSoftwareUpdateNotify cdSoftwareUpdateNotify, final String savePath, final String sourceType, final String softwareSignMd5) {
        FileModel fileModel = new FileModel();
        fileModel.setFileName(cdSoftwareUpdateNotify.getFileName().getValue());
        fileModel.setFileSize(cdSoftwareUpdateNotify.getFileLength().getValue());
        fileModel.setLocalSaveDir(savePath);
        fileModel.setMd5(cdSoftwareUpdateNotify.getFileMd5().getValue());
        fileModel.setSoftVersion(cdSoftwareUpdateNotify.getSoftwareVersion().getValue());
        fileModel.setSoftName(cdSoftwareUpdateNotify.getSoftwareName().getValue());
        fileModel.setServerPath(cdSoftwareUpdateNotify.getFilePath().getValue());
        fileModel.setSourceType(sourceType);
        fileModel.setSoftwareSignMd5(softwareSignMd5);
        return fileModel;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections never call it. fileName,
     * softVersion and softName must be non-null, or the call throws NullPointerException. The
     * digest and the paths take no part in the comparison.
     */
    public boolean equals(CdSoftwareUpdateNotify cdSoftwareUpdateNotify) {
        return fileName.equals(cdSoftwareUpdateNotify.getFileName().getValue())
                && softVersion.equals(cdSoftwareUpdateNotify.getSoftwareVersion().getValue())
                && fileSize == cdSoftwareUpdateNotify.getFileLength().getValue()
                && softName.equals(cdSoftwareUpdateNotify.getSoftwareName().getValue())
                && fileName.equals(cdSoftwareUpdateNotify.getFileName().getValue());
    }


}

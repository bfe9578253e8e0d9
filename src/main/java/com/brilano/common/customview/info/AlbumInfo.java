package com.brilano.common.customview.info;

/**
 * One photo album: a bucket of the device's images.
 */
public class AlbumInfo {
    public int bucketId;
    public String bucketName;

    public AlbumInfo(int bucketId, String bucketName) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }
}

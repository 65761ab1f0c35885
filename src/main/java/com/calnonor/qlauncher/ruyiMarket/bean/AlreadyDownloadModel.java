/*
 * Serializable record of one downloaded entry: the image name to show, the image's download path,
 * the APK path and the app's package name. The four fields are public and also wrapped by getters
 * and setters, so both routes read and write the same state.
 */
package com.calnonor.qlauncher.ruyiMarket.bean;

import java.io.Serializable;

/** 已经下载的数据结构 */
public class AlreadyDownloadModel implements Serializable{

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 6660166105217975449L;
    /** 要显示的图片的名称 */
    public String image_name;
    /** 图片的下载路径 */
    public String image_path;
    /** 需要下载的APK包路径 */
    public String apk_path ;
    /** 软件的包名 */
    public String packagename;
    
    /**
     * Stores each argument as given, with no null or format checks.
     */
    public AlreadyDownloadModel(String image_name, String image_path, String apk_path, String packagename){
        super();
        this.image_name = image_name;
        this.image_path = image_path;
        this.apk_path = apk_path;
        this.packagename = packagename;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getApk_path() {
        return apk_path;
    }

    public void setApk_path(String apk_path) {
        this.apk_path = apk_path;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    /**
     * Leaves all four fields null until they are set.
     */
    public AlreadyDownloadModel() {
        super();
    }
    
}

/*
 * Groups the server info into three inner parts and exposes each through a getter and a setter.
 * The inner classes are not static, so each one needs an enclosing AccountHolder instance to be
 * created.
 */
package com.valvato.b2b.sys.bean;

/**
 * Server info from server/info (see ServerInfoLoader): ContactInfo holds the hosts, LoginConfig the
 * update offer and NotifyFlags the settings switches.
 */
public class AccountHolder {
    private ContactInfo contactInfo;
    private LoginConfig loginConfig;
    private NotifyFlags notifyFlags;

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        this.contactInfo = contactInfo;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public NotifyFlags getNotifyFlags() {
        return notifyFlags;
    }

    public void setNotifyFlags(NotifyFlags notifyFlags) {
        this.notifyFlags = notifyFlags;
    }

    /**
     * The hosts live in the contact info.
     */
    public ContactInfo getHostInfo() {
        // Returns the same reference as getContactInfo, so a change made through either getter is
        // seen by both. Null until setContactInfo is called.
        return contactInfo;
    }

    /**
     * Both host getters below read the same field, so setImageProcessUrl moves images and uploads
     * together.
     */
    public class ContactInfo {
        private String apiUrl;
        private String imageUrl;
        private String imageProcessUrl;

        public String getApiUrl() {
            return apiUrl;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageProcessUrl(String imageProcessUrl) {
            this.imageProcessUrl = imageProcessUrl;
        }

        /**
         * Images are stored and processed on the image-process host.
         */
        public String getImageHost() {
            return imageProcessUrl;
        }

        /**
         * Uploads go to the image-process host.
         */
        public String getUploadHost() {
            return imageProcessUrl;
        }
    }

    public class LoginConfig {
        /**
         * All fields are false or null until set, so a fresh instance offers no update and forces
         * nothing.
         */
        private boolean newVersion;
        private String title;
        private String change;
        private String apkLink;
        private boolean force;

        public boolean isNewVersion() {
            return newVersion;
        }

        public void setNewVersion(boolean newVersion) {
            this.newVersion = newVersion;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getChange() {
            return change;
        }

        public void setChange(String change) {
            this.change = change;
        }

        public String getApkLink() {
            return apkLink;
        }

        public void setApkLink(String apkLink) {
            this.apkLink = apkLink;
        }

        public boolean isForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }
    }

    public class NotifyFlags {
        /**
         * Both flags start true on a new instance, so they read as on until they are set to false.
         */
        private boolean hotFix = true;
        private boolean useMaa = true;

        public boolean isHotFix() {
            return hotFix;
        }

        public void setHotFix(boolean hotFix) {
            this.hotFix = hotFix;
        }

        public void setUseMaa(boolean useMaa) {
            this.useMaa = useMaa;
        }
    }
}

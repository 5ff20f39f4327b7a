package com.valvato.b2b.sys.bean;

/**
 * Server info from server/info (see ServerInfoLoader), kept in generic holders: ContactInfo holds
 * the hosts (name = API root, phone = image host, address = image-process host), LoginConfig the
 * update offer (autoLogin = new version, lastToken = title, lastAccount = change text, lastPhone =
 * APK link, rememberMe = forced) and NotifyFlags the settings switches.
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
        return contactInfo;
    }

    public class ContactInfo {
        private String name;
        private String phone;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Images are stored and processed on the image-process host.
         */
        public String getImageHost() {
            return address;
        }

        /**
         * Uploads go to the image-process host.
         */
        public String getUploadHost() {
            return address;
        }
    }

    public class LoginConfig {
        private boolean autoLogin;
        private String lastToken;
        private String lastAccount;
        private String lastPhone;
        private boolean rememberMe;

        public boolean isAutoLogin() {
            return autoLogin;
        }

        public void setAutoLogin(boolean autoLogin) {
            this.autoLogin = autoLogin;
        }

        public String getLastToken() {
            return lastToken;
        }

        public void setLastToken(String lastToken) {
            this.lastToken = lastToken;
        }

        public String getLastAccount() {
            return lastAccount;
        }

        public void setLastAccount(String lastAccount) {
            this.lastAccount = lastAccount;
        }

        public String getLastPhone() {
            return lastPhone;
        }

        public void setLastPhone(String lastPhone) {
            this.lastPhone = lastPhone;
        }

        public boolean isRememberMe() {
            return rememberMe;
        }

        public void setRememberMe(boolean rememberMe) {
            this.rememberMe = rememberMe;
        }
    }

    public class NotifyFlags {
        private boolean soundEnabled = true;
        private boolean notifyEnabled = true;

        public boolean isSoundEnabled() {
            return soundEnabled;
        }

        public void setSoundEnabled(boolean soundEnabled) {
            this.soundEnabled = soundEnabled;
        }

        public void setNotifyEnabled(boolean notifyEnabled) {
            this.notifyEnabled = notifyEnabled;
        }
    }
}

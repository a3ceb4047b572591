// Stand-in for the AIHelp SDK's user description (net.aihelp.config.UserConfig): id, name, tags and custom data,
// built with UserConfig.Builder and shown in AIHelpSupport's log.
package net.aihelp.config;

public class UserConfig {
    private final String userId;
    private final String userName;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        userTags = builder.userTags;
        customData = builder.customData;
    }

    @Override
    public String toString() {
        return "UserConfig{userId=" + userId + ", userName=" + userName + ", userTags=" + userTags
                + ", customData=" + customData + "}";
    }

    public static class Builder {
        private String userId;
        private String userName;
        private String userTags;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}

// Stand-in for ShareSDK's Platform: records the share in ShareSDK instead of sending it.
package cn.sharesdk.framework;

public class Platform {

    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    /**
     * The listener is dropped; ShareSDK reports share results to it.
     */
    public void setPlatformActionListener(PlatformActionListener listener) {
    }

    public void share(ShareParams params) {
        ShareSDK.lastPlatform = name;
        ShareSDK.lastShareParams = params;
    }
}

package com.aliyun.damo.adlab.nasa.common.customView.banner;

/**
 * fastjson bean: pic is the image URL, url the page opened on click.
 */
public class BannerItem {
    private String pic;
    private String url;

    public BannerItem() {
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

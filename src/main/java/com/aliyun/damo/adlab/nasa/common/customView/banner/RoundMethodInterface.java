package com.aliyun.damo.adlab.nasa.common.customView.banner;

/**
 * The corner radius and stroke setters of a rounded view. Radii and widths are in pixels.
 */
public interface RoundMethodInterface {

    void setRadius(float radius);

    void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom);

    void setRadiusLeft(float leftRadius);

    void setRadiusRight(float rightRadius);

    void setRadiusTop(float topRadius);

    void setRadiusBottom(float bottomRadius);

    void setRadiusTopLeft(float topLeftRadius);

    void setRadiusTopRight(float topRightRadius);

    void setRadiusBottomLeft(float bottomLeftRadius);

    void setRadiusBottomRight(float bottomRightRadius);

    void setStrokeWidth(float strokeWidth);

    void setStrokeColor(int strokeColor);

    void setStrokeWidthColor(float strokeWidth, int strokeColor);
}

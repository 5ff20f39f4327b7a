/*
 * Wraps Fresco's SimpleDraweeView so callers can pass a resource id, a File, a path or URI string,
 * or a Uri. Every public setter funnels into loadImage, which turns the source into a Uri and
 * builds a new pipeline controller that reuses the current one. When a positive target width is
 * given, the final image's dimensions resize the view so its height follows the image's aspect
 * ratio. An optional caller ControllerListener receives the final, intermediate and failure events
 * forwarded from an internal listener.
 */
package com.valvato.b2b.lib.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.io.File;

/**
 * 自定义 SimpleDraweeView ， 处理加载、显示图片逻辑
 */

public class DraweeView extends SimpleDraweeView {


    public DraweeView(Context context) {
        super(context);
    }

    public DraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Uri uri) {
        loadImage(uri, 0, null);
    }

    public void setImage(int resId) {
        loadImage(resId, 0, null);
    }

    public void setImage(File file) {
        loadImage(file, 0, null);
    }

    /**
     * A string naming an existing local file loads that file; any other string is parsed as a URI.
     */
    public void setImage(String uri) {
        loadImage(uri, 0, null);
    }

    public void setImageWithListener(String uri, ControllerListener listener) {
        loadImage(uri, 0, listener);
    }

    /**
     * Resolves the string the same way loadImage does, then passes a positive width so the view is
     * resized once the final image arrives.
     */
    public void setImageWithWidth(String uri, int width) {
        Uri realUri = null;
        if (null != uri) {
            File file = new File(uri);
            if (file.exists()) {
                realUri = Uri.fromFile(new File(uri));
            } else {
                realUri = Uri.parse(uri);
            }
        }

        loadImage(realUri, width, null);
    }

    /**
     * src may be an Integer, String, File or Uri; null or any other type leaves resource null and
     * falls through to the empty-Uri fallback below.
     */
    private void loadImage(Object src, final int width, final ControllerListener listener) {
        Uri resource = null;

        if (null != src) {
            if (src instanceof Integer) {
                Integer resId = (Integer) src;
                resource = Uri.parse("res://" + getContext().getPackageName() + "/" + resId);
            } else if (src instanceof String) {
                String path = (String) src;
                File file = new File(path);
                if (file.exists()) {
                    resource = Uri.fromFile(file);
                } else {
                    resource = Uri.parse(path);
                }
            } else if (src instanceof File) {
                resource = Uri.fromFile((File) src);
            } else if (src instanceof Uri) {
                resource = (Uri) src;
            }
        }

        // Null or empty results are replaced with an empty parsed Uri, so the builder is never
        // given null.
        if (null == resource || TextUtils.isEmpty(resource.toString())) {
            resource = Uri.parse("");
        }

        ControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                // The pipeline controller reports ImageInfo, so the Object is narrowed before
                // forwarding.
                notifyFinalImage(id, (ImageInfo)imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                notifyIntermediateImage(id, (ImageInfo)imageInfo);
            }

            // With null imageInfo, neither the resize nor the caller's onFinalImageSet happens.
            public void notifyFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if(null != imageInfo) {

                    //动态调整图片大小，宽度固定，高度跟着变（保持比例）
                    if(width > 0) {
                        // Example: an 800x600 image with width 400 sets the view to 400x300.
                        DraweeView.this.setWidthKeepRatio(imageInfo.getWidth(), imageInfo.getHeight(), width);
                    }
                    if (null != listener) {
                        listener.onFinalImageSet(id, imageInfo, animatable);
                    }
                }
            }

            public void notifyIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
                if (null != listener) {
                    listener.onIntermediateImageSet(id, imageInfo);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (null != listener) {
                    listener.onFailure(id, throwable);
                }
            }
        };

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        // The old controller is passed so Fresco can reuse it; animated images start playing on
        // their own, and tap-to-retry is off.
        PipelineDraweeControllerBuilder draweeController = controllerBuilder.setCallerContext(null).setAutoPlayAnimations(true).setUri(resource).setOldController(getController()).setTapToRetryEnabled(false);
        draweeController.setControllerListener(controllerListener);
        setController(draweeController.build());
    }

    /**
     * 设置View的宽高
     *
     * @param width 宽:像素
     * @param height 高：像素
     */
    public void setSize(int width, int height) {
        // Requires existing layout params, so the view must already have been given params, for
        // example by its parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * 动态设置View的宽高，但是高度是根据宽度自动计算
     *
     * @param resWidth  图片实际宽度
     * @param resHeight 图片实际高度
     * @param newWidth  设置的宽度（高度按图片比例计算）
     */
    public void setWidthKeepRatio(int resWidth, int resHeight, int newWidth) {
        // A width of 0 leaves the layout unchanged.
        if (newWidth == 0)
            return;

        // The int product is divided by a Double: 400 * 600 = 240000, divided by 800.0 gives
        // 300.0, truncated to 300.
        int newHeight = (int) (newWidth * resHeight / Double.valueOf(resWidth)); //避免整数除法的问题，转化为Double

        ViewGroup.LayoutParams params = getLayoutParams();
        // Layout is requested only when the computed height differs from the current height.
        if (params.height != newHeight) {
            params.width = newWidth;
            params.height = newHeight;
            setLayoutParams(params);
        }
    }

}

/*
 * Creates each banner page as a NiceImageView that fills its page. Showing the data on the image
 * is left to subclasses.
 */
package cn.daltaro.zldkj.voice2textbaselibrary.widget;

import android.content.Context;
import android.widget.ImageView;

import com.shehuan.niv.NiceImageView;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * 轮播图的图片加载：每页是一张铺满的 NiceImageView，子类负责把数据显示到图片上。
 */
public abstract class RoundImageViewLoader implements ImageLoaderInterface<NiceImageView> {

    @Override
    public NiceImageView createImageView(Context context) {
        NiceImageView imageView = new NiceImageView(context);
        // CENTER_CROP fills the page and trims the edges rather than leaving empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

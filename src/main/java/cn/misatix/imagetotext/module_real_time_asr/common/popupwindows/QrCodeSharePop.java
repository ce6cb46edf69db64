/*
 * Popup that shows a title, a text and a QR code generated from a URL, and lets the user share or
 * save that block as an image. The constructor and updateData both store the three strings and run
 * initView. initView writes the texts, renders a fresh QR bitmap at size 500 with border 1, and
 * wires every button to onClick. onClick captures the ll_qrcode container through its drawing
 * cache, then sends that bitmap to one of four social targets or writes it as a JPEG.
 */
package cn.misatix.imagetotext.module_real_time_asr.common.popupwindows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs2.AppConfig2;
import app.media.ShareUtils;
import app.media.ToastUtils;

import cn.misatix.imagetotext.module_real_time_asr.R;
import cn.misatix.imagetotext.module_real_time_asr.util.ZxingUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

public class QrCodeSharePop extends BasePopupWindow  implements View.OnClickListener{
    private Activity context;
    private  View view;
    private LinearLayout ll_qrcode;
    public  Bitmap qrCode;
    private  String content;
    private String title;
    private String url;



    public QrCodeSharePop(Activity context,String name,String content,String url) {
        super(context);
        this.context = context;
        this.title = name;
        this.content = content;
        this.url = url;
        // initView dereferences view, so the content view created by onCreateContentView must
        // already be assigned when the constructor reaches this call.
        initView();
    }

    private void initView(){
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_name.setText(title);
        tv_content.setText(content);
        ImageView iv_qrCode = view.findViewById(R.id.iv_qrcode);
        int border = 1; // 二维码边框宽度
        qrCode = ZxingUtils.createQRCode(url,500, border);
        // 显示二维码
        iv_qrCode.setImageBitmap(qrCode);
        ll_qrcode = view.findViewById(R.id.ll_qrcode);

        // Running initView again from updateData only replaces these listeners, since
        // setOnClickListener keeps one listener per view.
        view.findViewById(R.id.ll_wetchat).setOnClickListener(this);
        view.findViewById(R.id.ll_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_circle).setOnClickListener(this);
        view.findViewById(R.id.ll_zoom).setOnClickListener(this);
        view.findViewById(R.id.ll_save).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The cache is built before the branch, so every share and save below can read the
        // container's bitmap.
        ll_qrcode.buildDrawingCache(true);
        int i = v.getId();
        if (i == R.id.iv_close) {
            dismiss();
        } else if (i == R.id.ll_wetchat) {//微信
            ShareUtils.shareImage(context, "", ll_qrcode.getDrawingCache(true), SHARE_MEDIA.WEIXIN);
        } else if (i == R.id.ll_qq) {//qq
            ShareUtils.shareImage(context, "", ll_qrcode.getDrawingCache(true), SHARE_MEDIA.QQ);
        } else if (i == R.id.ll_circle) {//朋友圈
            ShareUtils.shareImage(context, "", ll_qrcode.getDrawingCache(true), SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (i == R.id.ll_zoom) {//qq空间
            ShareUtils.shareImage(context, "", ll_qrcode.getDrawingCache(true), SHARE_MEDIA.QZONE);
        } else if (i == R.id.ll_save) {
            // The file name comes from the title: a title of "Meeting" gives CAMERA_DIR +
            // "Meeting.jpg".
            String path = AppConfig2.CAMERA_DIR + title + ".jpg";
            // 保存图片
            boolean res = ImageUtils.save(ll_qrcode.getDrawingCache(true), path, Bitmap.CompressFormat.JPEG);
            // 告诉系统更新相册
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
            if (res) {
                ToastUtils.showToast("保存成功");
            } else {
                ToastUtils.showToast("保存失败");
            }
        }
    }

    @Override
    public View onCreateContentView() {
        view = createPopupById(R.layout.pop_share_qrcode);
        return view;
    }

    /**
     * Replaces all three strings and rebuilds the texts and QR code in place, so one popup can be
     * reused for different items.
     */
    public void updateData(String name,String content,String url){
        this.title = name;
        this.content = content;
        this.url = url;
        initView();
    }
}

package app.config2;

import app.media.ToastUtils;

/**
 * Local error codes that the presenters emit in place of a result, shown to the user as a toast:
 * -888001 not enough transcription time left, -888005 the file copy failed, -888008 the source file
 * is missing, -999999 an unexpected result.
 */
public class ErrorMessages {

    public static void showErrorMessage(int code) {
        switch (code) {
            case -888001:
                ToastUtils.showToast("剩余转写时长不足，请先购买");
                break;
            case -888005:
                ToastUtils.showToast("文件复制失败");
                break;
            case -888008:
                ToastUtils.showToast("文件不存在");
                break;
            default:
                ToastUtils.showToast("执行失败(" + code + ")");
                break;
        }
    }
}

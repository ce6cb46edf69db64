package app.config2;

import app.media.ToastUtils;

/**
 * Toasts the message of an error code that the presenters emit in place of a result
 * (-888001 too little transcription time, -888005 copy failed, -888008 file missing,
 * -999999 unknown); any other code, such as an ffmpeg failure, is a failed operation.
 */
public class ErrorMessages {

    public static void showErrorMessage(int code) {
        switch (code) {
            case -888001:
                ToastUtils.showToast("剩余转写时长不足");
                break;
            case -888005:
                ToastUtils.showToast("文件复制失败");
                break;
            case -888008:
                ToastUtils.showToast("文件不存在");
                break;
            case -999999:
                ToastUtils.showToast("未知错误");
                break;
            default:
                ToastUtils.showToast("操作失败");
                break;
        }
    }
}

package cn.daltaro.zldkj.voice2textbaselibrary.core.event.main;

/**
 * Asks for the "new folder" dialog.
 */
public class AddNewFolderEvent {
}

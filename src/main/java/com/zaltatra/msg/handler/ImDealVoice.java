package com.zaltatra.msg.handler;

import com.zaltatra.commonlib.common.Callback;
import com.zaltatra.msg.been.ImChatMessage;
import com.zaltatra.msg.global.ImApp;
import com.zaltatra.msg.global.ImAppConst;
import com.xc.lib.xutils.HttpUtils;
import com.xc.lib.xutils.exception.HttpException;
import com.xc.lib.xutils.http.ResponseInfo;
import com.xc.lib.xutils.http.callback.RequestCallBack;

import java.io.File;

public class ImDealVoice {
    /**
     * Values starting with "http" map to a file in the voice cache named by the URL's hashCode.
     * Anything else is taken as a local path and returned unchanged. The name must match the
     * download target in voiceDeal.
     */
    public static String getVoicePath(String url){
        if(url.startsWith("http")){
            return ImApp.getVoiceCacheDir()+url.hashCode();
        }else{
            return url;
        }
    }

    private ImChatMessage chatMsg;
    public ImDealVoice(ImChatMessage chatMsg){
        this.chatMsg = chatMsg;
    }

    /**
     * Fails with a null error and an empty message when getFromId() is the account id. Content
     * type 3 is downloaded before success is reported, and other types succeed at once. An
     * exception is only printed, so the callback may then never be called.
     */
    public void voiceDeal(final Callback<String>  callback){
        try {
            if (ImApp.appData().getmAccount().getId().equals(chatMsg.getFromId())) {
                callback.onFailure(null, "");
            } else {
                if (chatMsg.getContentType() == ImAppConst.Message.TYPE_CONTENT_AUDIO) {
                    HttpUtils http = new HttpUtils();
                    // The target path is the same one getVoicePath gives for this URL, so a later
                    // lookup finds the downloaded file.
                    http.download(chatMsg.getContent(), ImApp.getVoiceCacheDir() + chatMsg.getContent().hashCode(), new RequestCallBack<File>() {
                        @Override
                        public void onSuccessPre(ResponseInfo<File> responseInfo) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            callback.onSuccess("");
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            callback.onFailure(error, msg);
                        }
                    });
                } else {
                    callback.onSuccess("");
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

}

/*
 * Keeps a JSON list of control-event requests that failed to send in shared preferences, and
 * replays them later. saveFailedEvent turns a CtrlEventReq into a plain model with buildModel and
 * appends it to the stored list unless the list already holds that event sequence.
 * resendFailedEvents runs on its own thread: after five seconds it takes the stored list and
 * clears the store, then rebuilds each request with buildRequest and passes it to the client. Both
 * methods lock the same instance while reading the stored list, so an append and the
 * take-and-clear cannot interleave.
 */
package app.device2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.model.ctrlevent.CtrlEventReqModel;
import com.welvodor.iot.model.ctrlevent.RealtimeDataModel;
import com.welvodor.iot.tcp.model.CtrlEventReq;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.RealtimeData;
import com.welvodor.iot.tcp.model.meta.RealtimeDataPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.crash.CrashReporterFactory;
import app.iot.client.NodeClient;
import app.util.core.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class CtrlEventMsgUtil {
    /**
     * Set by getInstance on its first call; being public and non-final, callers can also read or
     * replace it directly.
     */
    public static CtrlEventMsgUtil instance;
  
    public static CtrlEventMsgUtil getInstance() {
        if (instance == null) instance = new CtrlEventMsgUtil();
        return instance;
    }
  
    /**
     * Synchronized so that this read-modify-write of the stored string never overlaps another save
     * or the take-and-clear in resendFailedEvents.
     */
    public synchronized void saveFailedEvent(CtrlEventReq request) {
        AppLog.verbose("haoraniot添加失败的事件到本地：" + request.toString());
        String eventListStr = SharedPrefs.getFailEvent();
        AppLog.verbose("haoraniot添加失败的事件之前的情况：" + eventListStr);
        // A missing or empty stored string starts a fresh one-element list instead of being
        // parsed.
        if (TextUtils.isEmpty(eventListStr)) {
            List<CtrlEventReqModel> failRequests = new ArrayList<>();
            CtrlEventReqModel requestModel = buildModel(request);
            failRequests.add(requestModel);
            String listStr = JSON.toJSONString(failRequests);
            SharedPrefs.setFailEvent(listStr);
        } else {
            try {
                // If parsing throws, the catch below reports it and the stored string is left as
                // it was, so this event is not added.
                List<CtrlEventReqModel> failRequests = JSON.parseObject(eventListStr, new TypeReference<ArrayList<CtrlEventReqModel>>() {
                });
                
                // skip events whose sequence number is already stored
                boolean exitSame = false;
                // A null or empty parse result, such as stored "[]", skips the duplicate scan and
                // starts a new list.
                if (failRequests != null && failRequests.size() > 0) {
                    int reqSize = failRequests.size();
                    for (int i = 0; i < reqSize; i++) {
                        CtrlEventReqModel reqModel = failRequests.get(i);
                        // Only the sequence number is compared: if seq 7 is stored and another
                        // request with seq 7 arrives, the new one is dropped even if its other
                        // fields differ.
                        if (reqModel.getEventSeq() == request.getEventSeq().getValue()) {
                            
                            exitSame = true;
                            break;
                        }
                    }
                }else{
                    failRequests = new ArrayList<>();
                }
                // The store is rewritten only when something was appended.
                if (!exitSame) {
                    CtrlEventReqModel requestModel = buildModel(request);
                    failRequests.add(requestModel);
                    String listStr = JSON.toJSONString(failRequests);
                    SharedPrefs.setFailEvent(listStr);
                }
            } catch (Exception e) {
                CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("haoraniotEventMsgUtil", "解析出未发送成功的事件现异常:" + e.toString(), 3);
                e.printStackTrace();
            }
        }
        AppLog.verbose("haoraniot添加失败的事件之后的情况：" + SharedPrefs.getFailEvent());
    }
    
    /**
     * Converts a stored model back into a wire request, the reverse of buildModel. The
     * registration code goes into a 28-wide StringPdu. The boxed codes are narrowed with
     * shortValue, so a stored 40000 becomes -25536, and a null value throws NullPointerException.
     */
    public final CtrlEventReq buildRequest(CtrlEventReqModel requestModel) {
        CtrlEventReq request = new CtrlEventReq();
        request.setDeviceRegCode(new StringPdu(28, requestModel.getDeviceRegCode()));
        request.setTdCode(requestModel.getTdCode().shortValue());
        request.setEventCode(requestModel.getEventCode().shortValue());
        request.setEventStatus(requestModel.getEventStatus().shortValue());
        request.setTimeStamp(requestModel.getTimeStamp());
        request.setEventSeq(requestModel.getEventSeq());
        request.setEventDataLength(requestModel.getEventDataLength());
        request.setEventData(requestModel.getEventData());
        // The count is copied as stored, even when the list below is null or empty and is left
        // unset.
        request.setRealtimeDataCount(requestModel.getRealtimeDataCount());
        List<RealtimeDataModel> modelList = requestModel.getRealtimeDataList();
        if (modelList != null && modelList.size() > 0) {
            List<RealtimeDataPdu> list = new ArrayList<>();
            for (RealtimeDataModel model : modelList) {
                RealtimeData realtimeData = new RealtimeData();
                realtimeData.setTag(new ShortPdu(model.getTag().shortValue()));
                realtimeData.setRealtimeDataLength(new IntPdu(model.getRealtimeDataLength()));
                realtimeData.setRealtimeData(model.getRealtimeData());
                list.add(new RealtimeDataPdu(realtimeData));
            }
            request.setRealtimeDataList(list);
        }
        return request;
    }

    /**
     * Unwraps each PDU field with getValue into a plain model that fastjson can serialize. The
     * real-time entries are copied one by one into models holding tag, length and data.
     */
    public final CtrlEventReqModel buildModel(CtrlEventReq request) {
        CtrlEventReqModel model = new CtrlEventReqModel();
        model.setDeviceRegCode(request.getDeviceRegCode().getValue());
        model.setTdCode(request.getTdCode());
        model.setEventCode(request.getEventCode().getValue());
        model.setEventStatus(request.getEventStatus().getValue());
        model.setTimeStamp(request.getTimeStamp().getValue());
        model.setEventSeq(request.getEventSeq().getValue());
        model.setEventDataLength(request.getEventDataLength().getValue());
        model.setEventData(request.getEventData());
        model.setRealtimeDataCount(request.getRealtimeDataCount().getValue());
        List<RealtimeDataPdu> list = request.getRealtimeDataList();
        if (list != null && list.size() > 0) {
            ArrayList<RealtimeDataModel> modelList = new ArrayList<>();
            for (RealtimeDataPdu realtimeData : list) {
                RealtimeDataModel realtimeDataModel = new RealtimeDataModel();
                realtimeDataModel.setTag(realtimeData.getTag().getValue());
                realtimeDataModel.setRealtimeDataLength(realtimeData.getRealtimeDataLength().getValue());
                realtimeDataModel.setRealtimeData(realtimeData.getRealtimeData());
                modelList.add(realtimeDataModel);
            }
            model.setRealtimeDataList(modelList);
        }
        return model;
    }
    
    /**
     * Returns at once; all the work happens on a new background thread.
     */
    public void resendFailedEvents(final NodeClient client) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt during this wait throws and goes to the catch, which ends the
                    // pass before anything is read.
                    Thread.sleep(5000);// 暂停5s再发送
                    String eventListStr;
                    // Only the take-and-clear is locked. Sending happens outside the lock, so
                    // saveFailedEvent calls made while sending are not blocked.
                    synchronized (CtrlEventMsgUtil.this) {
                        eventListStr = SharedPrefs.getFailEvent();
                        AppLog.verbose("haoraniot发送失败的事件之前的情况：" + eventListStr);
                        // Emptied before sending, so an event that fails again is saved anew by
                        // sendCtrlEvent and kept for the next login.
                        SharedPrefs.setFailEvent("");
                    }
                    // With nothing stored, nothing is sent and the store simply stays empty.
                    if (!TextUtils.isEmpty(eventListStr)) {
                        List<CtrlEventReqModel> failRequests = JSON.parseObject(eventListStr, new TypeReference<ArrayList<CtrlEventReqModel>>() {
                        });
                        // Events are sent in stored order, which is the order in which they were
                        // first saved.
                        for (int i = 0; i < failRequests.size(); i++) {
                            CtrlEventReqModel requestModel = failRequests.get(i);
                            CtrlEventReq request = buildRequest(requestModel);
                            client.sendCtrlEvent(request);
                        }
                    }
                    AppLog.verbose("haoraniot发送失败的事件之后的情况：" + SharedPrefs.getFailEvent());
                } catch (Exception e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).report("haoraniotEventMsgUtil", "发送失败的事件异常:" + e.getMessage(), 3);
                    e.printStackTrace();
                }
            }
        }).
                
                
                start();
    }
}

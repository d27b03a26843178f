/*
 * Collects three request durations in a static bean and reports their average to analytics at most
 * once per calendar day, only within seven days of the first report. record checks the window, the
 * day and completeness in that order, then logs the average and stores the first and last record
 * times in SdkConfig. recordOneTime, recordTwoTime and recordThreeTime must all have stored
 * nonzero values before anything is reported.
 */
package com.meltatec.sdk.helper;

import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MRequestTimeBean;
import com.meltatec.sdk.config.SdkConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestTimeRecorder {

    private static MRequestTimeBean requestTimes=new MRequestTimeBean();

    public static void record(){
        //获取最早的记录时间
        long startRecordTime = SdkConfig.getInstance().getFirstRecordTime();
        long currentTime = System.currentTimeMillis();
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. A first record time of 0 means nothing has
        // been reported yet, so the window check is skipped.
        if (startRecordTime != 0 && currentTime - startRecordTime > 7 * 24 * 60 * 60 * 1000L){//记录超过最多7天
            OMLog.log("最多纪录7天，超过不记录");
            return;
        }

        //最多一天记录一次
        if (isSameDay(SdkConfig.getInstance().getLastRecordTime())){
            OMLog.log("今天已经纪录过了，不记录");
            return;
        }

        //三次请求时间都需要有值
        if (requestTimes==null||requestTimes.getRequestOneTime()==0||requestTimes.getRequestTwoTime()==0||requestTimes.getRequestThreeTime()==0){
            OMLog.log("数据不全，不记录");
            return;
        }
        //上传纪录时间
        OMAnalyticsHelper.logByRequestTime(requestTimes.getAvgRequstTime());

        if (startRecordTime==0){
            // Written only once, so it anchors the seven-day window from the first successful
            // report.
            SdkConfig.getInstance().setFirstRecordTime(System.currentTimeMillis());
        }

        SdkConfig.getInstance().setLastRecordTime(System.currentTimeMillis());
    }

    public static void recordThreeTime(long requestTime){
        requestTimes.setRequestThreeTime(requestTime);
    }
    public static void recordOneTime(long requestTime){
        requestTimes.setRequestOneTime(requestTime);
    }
    public static void recordTwoTime(long requestTime){
        requestTimes.setRequestTwoTime(requestTime);
    }

    public static boolean isSameDay(long timeMs){
        // Compares the dates as yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 on
        // the next day count as different days.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeMs);
        Date date2 = new Date(System.currentTimeMillis());
        return TextUtils.equals(dateFormat.format(date),dateFormat.format(date2));
    }
}

/*
 * Service contract for Zendesk support: initialise it with a debug flag, check for updates from a
 * notify-time string, open the request list with long-keyed tags, and register a device.
 */
package com.meltatec.omgbase.zendesk;

import android.app.Activity;
import android.app.Application;

import com.meltatec.omgbase.base.IService;

import java.util.HashMap;

public interface IZendeskSupportService extends IService {

    void init(Application context, boolean debug);

    boolean checkUpdate(String show_notify_time);

    void openRequestList(Activity activity, String reserve_area, HashMap<Long, String> tag);

    void registerDevice(String omgid, String country);
}

/*
 * Extends the push library's JCommonService without adding or overriding anything.
 */
package com.lorvolia.owner.srvice;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}

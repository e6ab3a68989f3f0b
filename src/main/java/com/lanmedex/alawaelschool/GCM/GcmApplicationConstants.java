/*
 * Constants shared by the GCM code: the sender project id and the message extras key.
 */
package com.lanmedex.alawaelschool.GCM;

public interface GcmApplicationConstants {

    String GOOGLE_PROJ_ID = "YOUR_GCM_SENDER_ID";
    String MSG_KEY = "m";
}

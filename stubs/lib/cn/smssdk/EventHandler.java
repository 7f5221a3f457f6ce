/*
 * Stand-in for the SMS verification SDK's cn.smssdk.EventHandler: the callback the app registers
 * with SMSSDK; afterEvent receives (event, result, data) for each request.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}

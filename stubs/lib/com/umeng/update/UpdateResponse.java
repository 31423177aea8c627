// Stand-in for the Umeng update SDK's answer: the stand-in has no update server, so it never holds an update.
package com.umeng.update;

public class UpdateResponse {
}

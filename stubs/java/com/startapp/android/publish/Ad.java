// Stand-in for the StartApp SDK's loaded-ad handle.
package com.startapp.android.publish;

public class Ad {
}

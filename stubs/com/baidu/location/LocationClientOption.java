// Stands in for the Baidu location SDK's request options (the stand-in client has only one source, so they change nothing).
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setAddrType(String addrType) {
    }
}

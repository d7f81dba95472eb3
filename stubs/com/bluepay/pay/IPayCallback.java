// Stands in for the BluePay billing SDK's result callback.
package com.bluepay.pay;

public abstract class IPayCallback {

    public abstract void onFinished(int result, BlueMessage message);
}

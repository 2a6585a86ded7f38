/*
 * Callback that receives values through onValue and is told of completion through onFinished.
 */
package de.rendavia.mticket.buyticket.product;

public interface ProductCallback<T> {

    void onValue(T value);

    void onFinished();

}

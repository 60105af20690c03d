/*
 * Callbacks for payment outcomes: a tip message, plus success, failure and cancel events, each
 * keyed by an integer pay code.
 */
package org.belvaren.PayManager.InterfacePkg;

public interface StatisticsInterface {
    public void Tip_message(String message);

    public void Statistics_OK(int pay_code);

    public void Statistics_FAIL(int pay_code);

    public void Statistics_CANCEL(int pay_code);
}

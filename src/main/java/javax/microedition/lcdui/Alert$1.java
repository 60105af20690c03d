/*
 * Keeps a ticker, key and value from construction; resolve hands key and value to that Ticker's
 * dfnc_getCRC and casts the result to String.
 */
package javax.microedition.lcdui;

class Alert$1 {

    private Object ticker = null;
    String key = null;
    private Object value;

    Alert$1(TextField textField, Object ticr, Object clss, String str) {
        ticker = ticr;
        value = clss;
        key = str;
    }

    public String resolve() {
        return (String) ((Ticker) ticker).dfnc_getCRC(new Object[]{
                    "", key, value
                });
    }
}

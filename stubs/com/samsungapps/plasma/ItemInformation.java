// Stand-in for Samsung Apps' in-app purchase library: an item on sale (the list that carries it
// is never asked for here).
package com.samsungapps.plasma;

public class ItemInformation {
}

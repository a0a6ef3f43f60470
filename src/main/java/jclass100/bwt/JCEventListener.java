package jclass100.bwt;

import java.util.EventListener;

/**
*The base interface for JClass100 event listeners.
*/

public interface JCEventListener extends EventListener {

}

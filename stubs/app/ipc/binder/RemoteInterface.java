package ipc.binder;

import android.os.IInterface;

/**
 * Stand-in for the AIDL service interface that Play services' BaseProxy/BaseStub copies implement
 * (play-services-base is not served); only its type is used.
 */
public interface RemoteInterface extends IInterface {
}

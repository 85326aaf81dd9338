package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the support library's IMediaControllerCallback AIDL interface (the calls its stub makes). */
public interface MediaControllerCallback extends IInterface {
    void onMetadataChanged(MediaMetadataParcel metadata) throws RemoteException;

    void onRepeatModeChanged(int repeatMode) throws RemoteException;

    void onShuffleModeChanged(int shuffleMode) throws RemoteException;
}

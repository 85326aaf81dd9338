/*
 * Binder endpoint for media controller callbacks. It decodes incoming transactions and forwards
 * metadata, repeat mode, shuffle mode, a boolean flag and one payload-free event to a handler as
 * numbered messages. The handler is held through a weak reference, so this binder does not keep it
 * alive, and events are dropped once it is collected.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.ref.WeakReference;

public final class MediaControllerCallbackStub extends Binder implements MediaControllerCallback {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Cleared once the handler is garbage collected. Each event re-reads it and does nothing if it
     * is null.
     */
    public final WeakReference callbackRef;

    @Override
    public final void onMetadataChanged(MediaMetadataParcel metadata) {
        MediaControllerCallbackHandler callback = (MediaControllerCallbackHandler) this.callbackRef.get();
        if (callback != null) {
            callback.postToHandler(2, metadata);
        }
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        MediaControllerCallbackHandler callback = (MediaControllerCallbackHandler) this.callbackRef.get();
        if (callback != null) {
            callback.postToHandler(12, repeatMode);
        }
    }

    @Override
    public final void onShuffleModeChanged(int shuffleMode) {
        MediaControllerCallbackHandler callback = (MediaControllerCallbackHandler) this.callbackRef.get();
        if (callback != null) {
            callback.postToHandler(9, shuffleMode);
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Each handled code checks the interface token before reading. Code 3 posts metadata as
        // message 2, 9 posts shuffle mode as 9, 11 posts a flag as 11, 12 posts repeat mode as 12,
        // and 13 posts 13 with no payload. Other codes go to Binder.
        if (code != 3) {
            if (code != 9) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    WeakReference ref = this.callbackRef;
                    if (code != 11) {
                        if (code != 12) {
                            if (code == 13) {
                                data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                                ref = this.callbackRef;
                                MediaControllerCallbackHandler callback = (MediaControllerCallbackHandler) ref.get();
                                if (callback != null) {
                                    callback.postToHandler(13, null);
                                }

                                return true;
                            } else {
                                return super.onTransact(code, data, reply, flags);
                            }
                        } else {
                            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                            int repeatMode = data.readInt();
                            this.onRepeatModeChanged(repeatMode);
                            return true;
                        }
                    } else {
                        data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                        // The flag arrives as an int, and any non-zero value means true.
                        boolean enabled = data.readInt() != 0;
                        MediaControllerCallbackHandler callback = (MediaControllerCallbackHandler) ref.get();
                        if (callback != null) {
                            callback.postToHandler(11, enabled);
                        }

                        return true;
                    }
                } else {
                    // The interface query is answered with the descriptor string.
                    reply.writeString("android.support.v4.media.session.IMediaControllerCallback");
                    return true;
                }
            } else {
                data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                int shuffleMode = data.readInt();
                this.onShuffleModeChanged(shuffleMode);
                return true;
            }
        } else {
            data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
            MediaMetadataParcel metadata;
            // A leading int marks presence: 0 means null metadata, and any other value means a
            // parcelled object follows.
            if (data.readInt() != 0) {
                metadata = MediaMetadataParcel.CREATOR.createFromParcel(data);
            } else {
                metadata = null;
            }

            this.onMetadataChanged(metadata);
            return true;
        }
    }

    public MediaControllerCallbackStub(MediaControllerCallbackHandler callback) {
        // attachInterface makes queryLocalInterface for this descriptor return this object
        // directly within the same process.
        this.attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback");
        this.callbackRef = new WeakReference(callback);
    }
}

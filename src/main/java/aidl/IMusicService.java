/*
 * The binder interface of the music player service, in the form the aidl tool writes for
 * IMusicService.aidl (interface, Stub and Proxy).
 */
package aidl;

/**
 * Both sides of a binder call share this interface. The service subclasses Stub to serve the
 * calls. A client wraps the IBinder it receives with Stub.asInterface and gets either the service
 * object itself (same process) or a Proxy that packs each call into a Parcel. Every method can
 * throw RemoteException when the other side goes away.
 */
public interface IMusicService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements aidl.IMusicService {
        /**
         * This token is written first into every request and checked by enforceInterface on
         * arrival; both sides must use the same string, or each call fails with SecurityException.
         */
        private static final java.lang.String DESCRIPTOR = "aidl.IMusicService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering the stub under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an aidl.IMusicService interface, generating a proxy if
         * needed.
         */
        public static aidl.IMusicService asInterface(android.os.IBinder obj) {
            // A null binder gives null, not a proxy, so callers must check the result.
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder is a local Stub registered under this
            // descriptor; that object is then returned as is, and calls run directly with no
            // Parcel at all.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof aidl.IMusicService))) {
                return ((aidl.IMusicService) iin);
            }
            // Otherwise the binder lives in another process, and every call goes through the
            // Proxy.
            return new aidl.IMusicService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder object.
            return this;
        }

        /**
         * Runs on the service side for each incoming call, with codes taken from the TRANSACTION_
         * constants below. Each case checks the token, reads the arguments in the order the Proxy
         * wrote them, calls the implementation, then writes a no-exception marker followed by any
         * result. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the system's interface query with the descriptor; no token check is made
                // for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    // Reads must match the Proxy's writes exactly in order and type; a Parcel
                    // carries no field names, so changing one side alone misreads the data.
                    _arg0 = data.readInt();
                    this.play(_arg0);
                    // The marker must come before any result, because the Proxy calls
                    // readException before it reads a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playOrPause: {
                    data.enforceInterface(descriptor);
                    // Calls without arguments read nothing after the token.
                    this.playOrPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playPrevious: {
                    data.enforceInterface(descriptor);
                    this.playPrevious();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playNext: {
                    data.enforceInterface(descriptor);
                    this.playNext();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(descriptor);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(descriptor);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(descriptor);
                    int _result = this.getCurrentPosition();
                    reply.writeNoException();
                    // The result is written after the marker, in the slot the Proxy reads next.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(descriptor);
                    int _result = this.getDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(descriptor);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getAudioSessionId: {
                    data.enforceInterface(descriptor);
                    int _result = this.getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setSpeed: {
                    data.enforceInterface(descriptor);
                    float _arg0;
                    // Read as a float to match writeFloat in the Proxy.
                    _arg0 = data.readFloat();
                    this.setSpeed(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_remove: {
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.remove(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateTitle: {
                    data.enforceInterface(descriptor);
                    long _arg0;
                    // Two arguments arrive in order: the long first, then the string.
                    _arg0 = data.readLong();
                    String _arg1;
                    _arg1 = data.readString();
                    this.updateTitle(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which handles the system's own codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements aidl.IMusicService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder; passing it to asInterface again builds another Proxy
                // over the same binder.
                return mRemote;
            }

            /**
             * Not part of the interface; it reports the same token that every request carries.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void play(int index) throws android.os.RemoteException {
                // Parcels come from a shared pool instead of being allocated, and each must be
                // recycled exactly once.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // Written first so that enforceInterface on the service side can check it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    // Blocks the calling thread until the service's onTransact returns; a dead
                    // service makes this throw a RemoteException.
                    mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply; when the service
                    // wrote the no-exception marker, this only consumes it.
                    _reply.readException();
                } finally {
                    // The reply is recycled before the request, and neither Parcel may be used
                    // after this.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playOrPause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playOrPause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playPrevious() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playPrevious, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playNext() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_playNext, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void seekTo(int msec) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msec);
                    mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getCurrentPosition() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPosition, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, matching the service's write order of marker
                    // first, then value.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Returned after the finally block, once the value has been copied out of the
                // recycled reply.
                return _result;
            }

            @Override
            public int getDuration() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isPlaying() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true, not only 1.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getAudioSessionId() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAudioSessionId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setSpeed(float speed) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent as a float, so the service must read it with readFloat.
                    _data.writeFloat(speed);
                    mRemote.transact(Stub.TRANSACTION_setSpeed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void remove(int index) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_remove, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateTitle(long recordId, String title) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The long goes before the string; the Stub reads them in the same order.
                    _data.writeLong(recordId);
                    _data.writeString(title);
                    mRemote.transact(Stub.TRANSACTION_updateTitle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and both sides use
         * these constants. Reordering them, or inserting one, changes the code sent for every
         * later method, and clients built against the old numbering then call the wrong method.
         */
        static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_playOrPause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_playPrevious = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_playNext = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getCurrentPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getAudioSessionId = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_remove = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
        /**
         * This is the highest offset in use; a new method needs the next free offset here, plus a
         * case in onTransact and a Proxy method.
         */
        static final int TRANSACTION_updateTitle = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    }

    /**
     * Each abstract method maps to one TRANSACTION_ code. Arguments travel as int, float, long or
     * String, and only getCurrentPosition, getDuration, isPlaying and getAudioSessionId return a
     * value.
     */
    public void play(int index) throws android.os.RemoteException;

    public void playOrPause() throws android.os.RemoteException;

    public void playPrevious() throws android.os.RemoteException;

    public void playNext() throws android.os.RemoteException;

    public void pause() throws android.os.RemoteException;

    public void stop() throws android.os.RemoteException;

    public void seekTo(int msec) throws android.os.RemoteException;

    public int getCurrentPosition() throws android.os.RemoteException;

    public int getDuration() throws android.os.RemoteException;

    public boolean isPlaying() throws android.os.RemoteException;

    public int getAudioSessionId() throws android.os.RemoteException;

    public void setSpeed(float speed) throws android.os.RemoteException;

    public void remove(int index) throws android.os.RemoteException;

    public void updateTitle(long recordId, String title) throws android.os.RemoteException;

}

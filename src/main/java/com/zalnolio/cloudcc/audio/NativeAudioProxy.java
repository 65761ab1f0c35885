/*
 * Thin Java wrapper over the audiocodec_jni native library: a static initializer loads the library
 * once, and each public method forwards its arguments unchanged to a matching static native
 * function and returns that function's int result. Instances hold no state besides a trace flag,
 * so every instance drives the same native code.
 */
package com.zalnolio.cloudcc.audio;

import android.util.Log;

import com.zalnolio.smartsdk.utils.l;

public class NativeAudioProxy {

	/**
	 * Gates the trace message in each wrapper; it is false by default, so no tracing happens
	 * unless the flag is changed.
	 */
	private boolean isLogger = false;

	static {
		// Load failures are caught and logged rather than thrown, so the class still initializes;
		// a later call to any native method then fails with UnsatisfiedLinkError.
		try {
			System.loadLibrary("audiocodec_jni");
		} catch (UnsatisfiedLinkError ule) {
			Log.e("lib _jni",
					"WARNING: Lib audiocodec_jni could not be loaded!!");
		} catch (SecurityException se) {
			Log.e("lib _jni",
					"WARNING: Lib audiocodec_jni is not allowed to load!");
		}
	};

	private static native int native_startAudio();

	private static native int native_stopAudio();

	private static native int native_AudioDec_NB(byte[] aflagiou,
			int ai4EncrypFlag, byte[] aShortInput, int inputLen);

	private static native int native_AudioEnc_NB(byte[] aflagiou,
			int ai4EncrypFlag, byte[] aShortInput, int inputLen);

	private static native int native_AudioDec(byte[] aflagiou,
			int ai4EncrypFlag, byte[] aShortInput, int inputLen);

	private static native int native_AudioEnc(byte[] aflagiou,
			int ai4EncrypFlag, byte[] aShortInput, int inputLen);

	public int startAudio_codec() {
		if (isLogger) {
			l.t("lib_jni  tester -- call startAudio_codec");
		}
		return native_startAudio();
	}

	public int stopAudio_codec() {
		if (isLogger) {
			l.t("lib_jni  tester -- call stopAudio_codec");
		}
		return native_stopAudio();
	}

	public int Audio_encode_NB(byte[] aflagiou, int ai4EncrypFlag,
			byte[] aShortInput, int inputLen) {
		if (isLogger) {
			l.t("lib_jni  tester -- call native_AudioEnc_NB");
		}
		// Argument order and the returned int are passed through as is; any meaning of the result
		// is set by the native side.
		return native_AudioEnc_NB(aflagiou, ai4EncrypFlag, aShortInput,
				inputLen);
	}

	public int Audio_decode_NB(byte[] aflagiou, int ai4EncrypFlag,
			byte[] aShortInput, int inputLen) {
		if (isLogger) {
			l.t("lib_jni  tester -- call native_Audiodec_NB");
		}
		return native_AudioDec_NB(aflagiou, ai4EncrypFlag, aShortInput,
				inputLen);
	}

	public int Audio_encode(byte[] aflagiou, int ai4EncrypFlag,
			byte[] aShortInput, int inputLen) {
		if (isLogger) {
			l.t("lib_jni  tester -- call native_AudioEnc");
		}
		return native_AudioEnc(aflagiou, ai4EncrypFlag, aShortInput, inputLen);
	}

	public int Audio_decode(byte[] aflagiou, int ai4EncrypFlag,
			byte[] aShortInput, int inputLen) {
		if (isLogger) {
			l.t("lib_jni  tester -- call native_AudioDec");
		}

		return native_AudioDec(aflagiou, ai4EncrypFlag, aShortInput, inputLen);
	}

}

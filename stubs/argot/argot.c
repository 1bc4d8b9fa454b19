/*
 * Stand-in for the native library libargot behind com.security.CArgot, whose code is not
 * available. getReport gives a reversible 128-character encoding of a text, getPlain its inverse,
 * and the two response calls a deterministic hex digest of their joined arguments; the server
 * stand-in checks signed requests with the same library.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define REPORT_BYTES 64

static unsigned char key_byte(int i, int type)
{
	return (unsigned char) (i * 73 + type * 41 + 0x5a);
}

static const char HEX[] = "0123456789abcdef";

JNIEXPORT jboolean JNICALL Java_com_security_CArgot_nativeInit(JNIEnv *env, jclass cls, jobject ctx)
{
	return JNI_TRUE;
}

/* text bytes, a 0 byte, then padding, each byte xor-ed with the key stream and written as hex */
JNIEXPORT jstring JNICALL Java_com_security_CArgot_nativeGetReport(JNIEnv *env, jobject obj, jstring text, jint type)
{
	unsigned char plain[REPORT_BYTES];
	char report[REPORT_BYTES * 2 + 1];
	const char *s = (*env)->GetStringUTFChars(env, text, NULL);
	size_t n = strlen(s);
	int i;
	if (n > REPORT_BYTES - 1)
		n = REPORT_BYTES - 1;
	memset(plain, 0, sizeof(plain));
	memcpy(plain, s, n);
	(*env)->ReleaseStringUTFChars(env, text, s);
	for (i = 0; i < REPORT_BYTES; i++) {
		unsigned char b = plain[i] ^ key_byte(i, type);
		report[i * 2] = HEX[b >> 4];
		report[i * 2 + 1] = HEX[b & 15];
	}
	report[REPORT_BYTES * 2] = 0;
	return (*env)->NewStringUTF(env, report);
}

static int hex_value(char c)
{
	const char *p = strchr(HEX, c);
	return c && p ? (int) (p - HEX) : 0;
}

/* the first length characters of the text a report was made from */
JNIEXPORT jstring JNICALL Java_com_security_CArgot_nativeGetPlain(JNIEnv *env, jobject obj, jstring report, jint length, jint type)
{
	char plain[REPORT_BYTES + 1];
	const char *s = (*env)->GetStringUTFChars(env, report, NULL);
	size_t n = strlen(s) / 2;
	int i, chars = 0;
	if (n > REPORT_BYTES)
		n = REPORT_BYTES;
	for (i = 0; i < (int) n; i++) {
		unsigned char b = (unsigned char) (hex_value(s[i * 2]) << 4 | hex_value(s[i * 2 + 1])) ^ key_byte(i, type);
		/* a byte that does not continue a UTF-8 sequence starts a new character */
		if (b == 0 || ((b & 0xc0) != 0x80 && chars++ == length))
			break;
		plain[i] = (char) b;
	}
	plain[i] = 0;
	(*env)->ReleaseStringUTFChars(env, report, s);
	return (*env)->NewStringUTF(env, plain);
}

/* 64-bit FNV-1a over the arguments, each followed by a separator */
static jstring digest(JNIEnv *env, jstring *args, int count)
{
	unsigned long long h = 1469598103934665603ULL;
	char out[17];
	int i;
	for (i = 0; i < count; i++) {
		const char *s = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : "";
		const char *p;
		for (p = s; ; p++) {
			h ^= (unsigned char) (*p ? *p : '|');
			h *= 1099511628211ULL;
			if (!*p)
				break;
		}
		if (args[i])
			(*env)->ReleaseStringUTFChars(env, args[i], s);
	}
	snprintf(out, sizeof(out), "%016llx", h);
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jstring JNICALL Java_com_security_CArgot_nativeGetReqResponse(JNIEnv *env, jobject obj,
		jstring challenge, jstring cardType, jstring sn, jstring uid, jstring passwd)
{
	jstring args[] = { challenge, cardType, sn, uid, passwd };
	return digest(env, args, 5);
}

JNIEXPORT jstring JNICALL Java_com_security_CArgot_nativeGetReqResponseNoCard(JNIEnv *env, jobject obj,
		jstring challenge, jstring user, jstring passwd)
{
	jstring args[] = { challenge, user, passwd };
	return digest(env, args, 3);
}

/*
 * Stand-in for the game's native plug-in "unity-agent" (libunity-agent.so): the real one can't be had here.
 * It holds the typed byte buffers behind NativeDataWriter and NativeDataReader (each value is a type tag
 * and its bytes; arrays and byte strings carry an int count, -1 for null), moves a written buffer to the
 * reader side (nMove), hands a callback's result back to the game (nAm) and answers GameUtils.testMethod.
 * Built with gcc during the Maven build (build/prepare.sh), for the machine's own architecture.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint8_t *data;
    size_t len, cap, pos;
} buffer;

typedef void (*game_callback)(jint id, jlong result);

#define BUF(ptr) ((buffer *) (intptr_t) (ptr))

static jlong buf_new(void) {
    return (jlong) (intptr_t) calloc(1, sizeof(buffer));
}

static void buf_free(JNIEnv *env, jobject self, jlong ptr) {
    buffer *b = BUF(ptr);
    free(b->data);
    free(b);
}

static jlong w_create(JNIEnv *env, jobject self) {
    return buf_new();
}

/* The written bytes go to a new buffer for reading; the writer is left empty. */
static jlong w_move(JNIEnv *env, jobject self, jlong ptr) {
    buffer *from = BUF(ptr);
    jlong to = buf_new();
    *BUF(to) = *from;
    BUF(to)->pos = 0;
    memset(from, 0, sizeof(buffer));
    return to;
}

static void append(buffer *b, const void *bytes, size_t n) {
    if (b->len + n > b->cap) {
        b->cap = (b->len + n) * 2;
        b->data = realloc(b->data, b->cap);
    }
    memcpy(b->data + b->len, bytes, n);
    b->len += n;
}

static void put(buffer *b, char tag, const void *bytes, size_t n) {
    append(b, &tag, 1);
    append(b, bytes, n);
}

#define WRITER(name, jtype, tag) \
    static void name(JNIEnv *env, jobject self, jlong ptr, jtype v) { put(BUF(ptr), tag, &v, sizeof v); }
WRITER(w_short, jshort, 'S')
WRITER(w_byte, jbyte, 'B')
WRITER(w_float, jfloat, 'F')
WRITER(w_int, jint, 'I')
WRITER(w_long, jlong, 'J')
WRITER(w_double, jdouble, 'D')

/* An array: its tag, an int count (-1 for null), then the elements. */
static void put_array(JNIEnv *env, buffer *b, char tag, jarray array, size_t size) {
    jint n = array == NULL ? -1 : (*env)->GetArrayLength(env, array);
    put(b, tag, &n, sizeof n);
    if (n <= 0) return;
    void *elems = (*env)->GetPrimitiveArrayCritical(env, array, NULL);
    append(b, elems, n * size);
    (*env)->ReleasePrimitiveArrayCritical(env, array, elems, JNI_ABORT);
}

static void w_bytes(JNIEnv *env, jobject self, jlong ptr, jbyteArray v) { put_array(env, BUF(ptr), 'b', v, 1); }
static void w_ints(JNIEnv *env, jobject self, jlong ptr, jintArray v) { put_array(env, BUF(ptr), 'i', v, 4); }
static void w_floats(JNIEnv *env, jobject self, jlong ptr, jfloatArray v) { put_array(env, BUF(ptr), 'f', v, 4); }

/* Takes the next value if it has this tag; otherwise reads nothing and returns 0. */
static int take(buffer *b, char tag, void *out, size_t n) {
    if (b->pos + 1 + n > b->len || b->data[b->pos] != (uint8_t) tag) return 0;
    memcpy(out, b->data + b->pos + 1, n);
    b->pos += 1 + n;
    return 1;
}

static void mismatch(JNIEnv *env, char tag) {
    char msg[64] = "no value of type ";
    msg[17] = tag;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), msg);
}

#define READER(name, name_dv, jtype, tag) \
    static jtype name(JNIEnv *env, jobject self, jlong ptr) { \
        jtype v = 0; \
        if (!take(BUF(ptr), tag, &v, sizeof v)) mismatch(env, tag); \
        return v; \
    } \
    static jtype name_dv(JNIEnv *env, jobject self, jlong ptr, jtype dv) { \
        jtype v = dv; \
        take(BUF(ptr), tag, &v, sizeof v); \
        return v; \
    }
READER(r_short, r_short_dv, jshort, 'S')
READER(r_int, r_int_dv, jint, 'I')
READER(r_long, r_long_dv, jlong, 'J')
READER(r_byte, r_byte_dv, jbyte, 'B')
READER(r_float, r_float_dv, jfloat, 'F')
READER(r_double, r_double_dv, jdouble, 'D')

static jint take_count(JNIEnv *env, buffer *b, char tag, size_t size) {
    jint n;
    if (!take(b, tag, &n, sizeof n) || (n > 0 && b->pos + n * size > b->len)) {
        mismatch(env, tag);
        return -1;
    }
    return n;
}

#define ARRAY_READER(name, jarr, jtype, newfn, setfn, tag) \
    static jarr name(JNIEnv *env, jobject self, jlong ptr) { \
        buffer *b = BUF(ptr); \
        jint n = take_count(env, b, tag, sizeof(jtype)); \
        if (n < 0) return NULL; \
        jarr array = (*env)->newfn(env, n); \
        (*env)->setfn(env, array, 0, n, (const jtype *) (b->data + b->pos)); \
        b->pos += n * sizeof(jtype); \
        return array; \
    }
ARRAY_READER(r_bytes, jbyteArray, jbyte, NewByteArray, SetByteArrayRegion, 'b')
ARRAY_READER(r_ints, jintArray, jint, NewIntArray, SetIntArrayRegion, 'i')
ARRAY_READER(r_floats, jfloatArray, jfloat, NewFloatArray, SetFloatArrayRegion, 'f')

/* The result of a callback goes back to the game's function; with none, the result is freed. */
static void g_nAm(JNIEnv *env, jclass cls, jint id, jlong callback, jlong result) {
    if (callback != 0) {
        ((game_callback) (intptr_t) callback)(id, result);
    } else if (result != 0) {
        buf_free(env, NULL, result);
    }
}

/* The game asks the app whether it is ready, as its first call does. */
static void g_testMethod(JNIEnv *env, jclass cls) {
    jmethodID isReady = (*env)->GetStaticMethodID(env, cls, "nAa", "()Z");
    if (isReady != NULL) (*env)->CallStaticBooleanMethod(env, cls, isReady);
}

#define M(name, sig, fn) {name, sig, (void *) fn}

static const JNINativeMethod game_utils[] = {
    M("nAm", "(IJJ)V", g_nAm),
    M("testMethod", "()V", g_testMethod),
};

static const JNINativeMethod writer[] = {
    M("nCreate", "()J", w_create),
    M("nDestroy", "(J)V", buf_free),
    M("nMove", "(J)J", w_move),
    M("nWriteShort", "(JS)V", w_short),
    M("nWriteByte", "(JB)V", w_byte),
    M("nWriteFloat", "(JF)V", w_float),
    M("nWriteInt", "(JI)V", w_int),
    M("nWriteLong", "(JJ)V", w_long),
    M("nWriteDouble", "(JD)V", w_double),
    M("nWriteBytes", "(J[B)V", w_bytes),
    M("nWriteIntArray", "(J[I)V", w_ints),
    M("nWriteFloatArray", "(J[F)V", w_floats),
};

static const JNINativeMethod reader[] = {
    M("nDestroy", "(J)V", buf_free),
    M("nReadShort", "(J)S", r_short),
    M("nReadShort", "(JS)S", r_short_dv),
    M("nReadInt", "(J)I", r_int),
    M("nReadInt", "(JI)I", r_int_dv),
    M("nReadLong", "(J)J", r_long),
    M("nReadLong", "(JJ)J", r_long_dv),
    M("nReadByte", "(J)B", r_byte),
    M("nReadByte", "(JB)B", r_byte_dv),
    M("nReadBytes", "(J)[B", r_bytes),
    M("nReadFloat", "(J)F", r_float),
    M("nReadFloat", "(JF)F", r_float_dv),
    M("nReadFloatArray", "(J)[F", r_floats),
    M("nReadDouble", "(J)D", r_double),
    M("nReadDouble", "(JD)D", r_double_dv),
    M("nReadIntArray", "(J)[I", r_ints),
};

static int bind(JNIEnv *env, const char *name, const JNINativeMethod *methods, int n) {
    jclass cls = (*env)->FindClass(env, name);
    return cls != NULL && (*env)->RegisterNatives(env, cls, methods, n) == 0;
}

#define COUNT(a) (int) (sizeof a / sizeof a[0])

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    if (!bind(env, "com/ew/unity/android/GameUtils", game_utils, COUNT(game_utils))
            || !bind(env, "com/ew/unity/android/NativeDataWriter", writer, COUNT(writer))
            || !bind(env, "com/ew/unity/android/NativeDataReader", reader, COUNT(reader))) {
        return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}

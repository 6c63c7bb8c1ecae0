/*
 * Stand-in for the native Lua game engine (liblanveria20; the engine is not rebuilt). It exports
 * every native method the Java side declares, over in-memory dictionaries: what Java writes with
 * dict_set_* and sys_set_* reads back with the getters. It records what the engine is handed so a
 * run can read it back: callLua names in dict "engine_calls" ("count", "last", "1".."n", and for
 * Lua's event_call the event's result text then, "<n>_result"), the
 * closed input box in "engine_ime" ("text", "point"), sensor readings in "engine_sensor", touches
 * in "engine_touch", keys in "engine_key", frames in "engine" ("frames"). nativeInit sets the
 * storage folders (sys "storage_images", "storage_audio", "storage_update") under the given path.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

enum { T_INT, T_DOUBLE, T_STRING };
typedef struct Entry {
	char *dict, *key;
	int type;
	long long i;
	double d;
	char *s;
	int len;
	struct Entry *next;
} Entry;

static Entry *entries;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static const char *SYS = "\001sys";

static Entry *find(const char *dict, const char *key, int create) {
	for (Entry *e = entries; e; e = e->next)
		if (!strcmp(e->dict, dict) && !strcmp(e->key, key)) return e;
	if (!create) return NULL;
	Entry *e = calloc(1, sizeof(Entry));
	e->dict = strdup(dict);
	e->key = strdup(key);
	e->next = entries;
	entries = e;
	return e;
}

static void clear(Entry *e) {
	free(e->s);
	e->s = NULL;
	e->len = 0;
}

static void set_int(const char *dict, const char *key, long long v) {
	Entry *e = find(dict, key, 1);
	clear(e);
	e->type = T_INT;
	e->i = v;
	e->d = (double) v;
}

static void set_double(const char *dict, const char *key, double v) {
	Entry *e = find(dict, key, 1);
	clear(e);
	e->type = T_DOUBLE;
	e->d = v;
	e->i = (long long) v;
}

static void set_bytes(const char *dict, const char *key, const char *bytes, int len) {
	Entry *e = find(dict, key, 1);
	clear(e);
	e->type = T_STRING;
	e->s = malloc(len + 1);
	if (len) memcpy(e->s, bytes, len);
	e->s[len] = 0;
	e->len = len;
}

static void remove_dict(const char *dict) {
	Entry **p = &entries;
	while (*p) {
		Entry *e = *p;
		if (!strcmp(e->dict, dict)) {
			*p = e->next;
			clear(e);
			free(e->dict);
			free(e->key);
			free(e);
		} else {
			p = &e->next;
		}
	}
}

#define STR(name, js) const char *name = (js) ? (*env)->GetStringUTFChars(env, js, NULL) : ""
#define REL(name, js) if (js) (*env)->ReleaseStringUTFChars(env, js, name)
#define FN(cls, name) Java_com_lanveria_made_##cls##_##name

static int count_up(const char *dict) {
	Entry *e = find(dict, "count", 0);
	int n = e ? (int) e->i + 1 : 1;
	set_int(dict, "count", n);
	return n;
}

JNIEXPORT jint JNICALL FN(AppActivity, callLua)(JNIEnv *env, jclass c, jstring jname) {
	STR(name, jname);
	char index[16];
	pthread_mutex_lock(&lock);
	int n = count_up("engine_calls");
	snprintf(index, sizeof index, "%d", n);
	set_bytes("engine_calls", index, name, strlen(name));
	set_bytes("engine_calls", "last", name, strlen(name));
	/* For Lua's event_call, the event's result text as it was at this call: "<n>_result". */
	Entry *event = find("LuaEventCall", "LuaEventCall", 0);
	if (event && event->type == T_STRING) {
		char key[512], resultKey[32];
		snprintf(key, sizeof key, "%s_result", event->s);
		Entry *result = find(event->s, key, 0);
		snprintf(resultKey, sizeof resultKey, "%d_result", n);
		if (result && result->type == T_STRING) set_bytes("engine_calls", resultKey, result->s, result->len);
	}
	pthread_mutex_unlock(&lock);
	REL(name, jname);
	return 0;
}

JNIEXPORT jint JNICALL FN(AppActivity, dictSetInt)(JNIEnv *env, jclass c, jstring jd, jstring jk, jint v) {
	STR(d, jd); STR(k, jk);
	pthread_mutex_lock(&lock);
	set_int(d, k, v);
	pthread_mutex_unlock(&lock);
	REL(d, jd); REL(k, jk);
	return 0;
}

JNIEXPORT jint JNICALL FN(AppActivity, dictSetDouble)(JNIEnv *env, jclass c, jstring jd, jstring jk, jdouble v) {
	STR(d, jd); STR(k, jk);
	pthread_mutex_lock(&lock);
	set_double(d, k, v);
	pthread_mutex_unlock(&lock);
	REL(d, jd); REL(k, jk);
	return 0;
}

/* A null value stores an empty string. */
JNIEXPORT jint JNICALL FN(AppActivity, dictSetString)(JNIEnv *env, jclass c, jstring jd, jstring jk, jbyteArray jv) {
	STR(d, jd); STR(k, jk);
	int len = jv ? (*env)->GetArrayLength(env, jv) : 0;
	jbyte *bytes = jv ? (*env)->GetByteArrayElements(env, jv, NULL) : NULL;
	pthread_mutex_lock(&lock);
	set_bytes(d, k, (const char *) bytes, len);
	pthread_mutex_unlock(&lock);
	if (bytes) (*env)->ReleaseByteArrayElements(env, jv, bytes, JNI_ABORT);
	REL(d, jd); REL(k, jk);
	return 0;
}

JNIEXPORT jint JNICALL FN(AppActivity, dictGetInt)(JNIEnv *env, jclass c, jstring jd, jstring jk, jint def) {
	STR(d, jd); STR(k, jk);
	pthread_mutex_lock(&lock);
	Entry *e = find(d, k, 0);
	jint v = e && e->type != T_STRING ? (jint) e->i : (e ? atoi(e->s) : def);
	pthread_mutex_unlock(&lock);
	REL(d, jd); REL(k, jk);
	return v;
}

JNIEXPORT jdouble JNICALL FN(AppActivity, dictGetDouble)(JNIEnv *env, jclass c, jstring jd, jstring jk, jdouble def) {
	STR(d, jd); STR(k, jk);
	pthread_mutex_lock(&lock);
	Entry *e = find(d, k, 0);
	jdouble v = e && e->type != T_STRING ? e->d : (e ? atof(e->s) : def);
	pthread_mutex_unlock(&lock);
	REL(d, jd); REL(k, jk);
	return v;
}

/* Numbers read back as their text; a missing key is null. */
JNIEXPORT jbyteArray JNICALL FN(AppActivity, dictGetString)(JNIEnv *env, jclass c, jstring jd, jstring jk) {
	STR(d, jd); STR(k, jk);
	jbyteArray out = NULL;
	char num[64];
	pthread_mutex_lock(&lock);
	Entry *e = find(d, k, 0);
	if (e) {
		const char *bytes = e->s;
		int len = e->len;
		if (e->type == T_INT) len = snprintf(num, sizeof num, "%lld", e->i), bytes = num;
		if (e->type == T_DOUBLE) len = snprintf(num, sizeof num, "%.17g", e->d), bytes = num;
		out = (*env)->NewByteArray(env, len);
		(*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) bytes);
	}
	pthread_mutex_unlock(&lock);
	REL(d, jd); REL(k, jk);
	return out;
}

JNIEXPORT jint JNICALL FN(AppActivity, dictDelete)(JNIEnv *env, jclass c, jstring jd) {
	STR(d, jd);
	pthread_mutex_lock(&lock);
	remove_dict(d);
	pthread_mutex_unlock(&lock);
	REL(d, jd);
	return 0;
}

JNIEXPORT jint JNICALL FN(AppActivity, sysSetString)(JNIEnv *env, jclass c, jstring jk, jstring jv) {
	STR(k, jk); STR(v, jv);
	pthread_mutex_lock(&lock);
	set_bytes(SYS, k, v, strlen(v));
	pthread_mutex_unlock(&lock);
	REL(k, jk); REL(v, jv);
	return 0;
}

JNIEXPORT jstring JNICALL FN(AppActivity, sysGetString)(JNIEnv *env, jclass c, jstring jk) {
	STR(k, jk);
	jstring out = NULL;
	pthread_mutex_lock(&lock);
	Entry *e = find(SYS, k, 0);
	if (e && e->type == T_STRING) out = (*env)->NewStringUTF(env, e->s);
	pthread_mutex_unlock(&lock);
	REL(k, jk);
	return out;
}

JNIEXPORT jint JNICALL FN(AppActivity, sysSetInt)(JNIEnv *env, jclass c, jstring jk, jint v) {
	STR(k, jk);
	pthread_mutex_lock(&lock);
	set_int(SYS, k, v);
	pthread_mutex_unlock(&lock);
	REL(k, jk);
	return 0;
}

JNIEXPORT jint JNICALL FN(AppActivity, sysGetInt)(JNIEnv *env, jclass c, jstring jk, jint def) {
	STR(k, jk);
	pthread_mutex_lock(&lock);
	Entry *e = find(SYS, k, 0);
	jint v = e && e->type != T_STRING ? (jint) e->i : def;
	pthread_mutex_unlock(&lock);
	REL(k, jk);
	return v;
}

JNIEXPORT jint JNICALL FN(AppActivity, sysSetDouble)(JNIEnv *env, jclass c, jstring jk, jdouble v) {
	STR(k, jk);
	pthread_mutex_lock(&lock);
	set_double(SYS, k, v);
	pthread_mutex_unlock(&lock);
	REL(k, jk);
	return 0;
}

JNIEXPORT jdouble JNICALL FN(AppActivity, sysGetDouble)(JNIEnv *env, jclass c, jstring jk, jdouble def) {
	STR(k, jk);
	pthread_mutex_lock(&lock);
	Entry *e = find(SYS, k, 0);
	jdouble v = e && e->type != T_STRING ? e->d : def;
	pthread_mutex_unlock(&lock);
	REL(k, jk);
	return v;
}

JNIEXPORT void JNICALL FN(AppActivity, nativeCloseIme)(JNIEnv *env, jclass c, jbyteArray jtext, jint point) {
	int len = jtext ? (*env)->GetArrayLength(env, jtext) : 0;
	jbyte *bytes = jtext ? (*env)->GetByteArrayElements(env, jtext, NULL) : NULL;
	pthread_mutex_lock(&lock);
	set_bytes("engine_ime", "text", (const char *) bytes, len);
	set_int("engine_ime", "point", point);
	count_up("engine_ime");
	pthread_mutex_unlock(&lock);
	if (bytes) (*env)->ReleaseByteArrayElements(env, jtext, bytes, JNI_ABORT);
}

JNIEXPORT void JNICALL FN(AppAccelerometer, onSensorChanged)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z, jlong t) {
	pthread_mutex_lock(&lock);
	set_double("engine_sensor", "x", x);
	set_double("engine_sensor", "y", y);
	set_double("engine_sensor", "z", z);
	set_int("engine_sensor", "timestamp", t);
	count_up("engine_sensor");
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(AppRenderer, nativeInit)(JNIEnv *env, jclass c, jstring jpath) {
	static const char *folders[][2] = { { "storage_images", "images" }, { "storage_audio", "audio" }, { "storage_update", "update" } };
	STR(path, jpath);
	char dir[4096];
	pthread_mutex_lock(&lock);
	for (int i = 0; i < 3; i++) {
		snprintf(dir, sizeof dir, "%s/%s", path, folders[i][1]);
		mkdir(dir, 0700);
		set_bytes(SYS, folders[i][0], dir, strlen(dir));
	}
	set_int("engine", "started", 1);
	pthread_mutex_unlock(&lock);
	REL(path, jpath);
}

JNIEXPORT void JNICALL FN(AppRenderer, nativeResize)(JNIEnv *env, jclass c, jint w, jint h) {
	pthread_mutex_lock(&lock);
	set_int("engine", "width", w);
	set_int("engine", "height", h);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(AppRenderer, nativeRender)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	count_up("engine");
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(AppRenderer, nativeOnPause)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	set_int("engine", "paused", 1);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(AppRenderer, nativeOnResume)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	set_int("engine", "paused", 0);
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(AppRenderer, nativeTouch)(JNIEnv *env, jclass c, jint action, jint id, jfloat x, jfloat y) {
	pthread_mutex_lock(&lock);
	set_int("engine_touch", "action", action);
	set_int("engine_touch", "id", id);
	set_double("engine_touch", "x", x);
	set_double("engine_touch", "y", y);
	count_up("engine_touch");
	pthread_mutex_unlock(&lock);
}

/* The engine takes the Back and Menu keys; others go on to Android. */
JNIEXPORT jboolean JNICALL FN(AppRenderer, nativeKeyDown)(JNIEnv *env, jclass c, jint code) {
	pthread_mutex_lock(&lock);
	set_int("engine_key", "code", code);
	count_up("engine_key");
	pthread_mutex_unlock(&lock);
	return code == 4 || code == 82;
}

/*
 * Stand-in for the native kana-kanji converter, built as libmazecRACLibJa.so: a plain converter,
 * not the real one, with the converter and exec-context natives that the project's Java calls.
 * For a reading it offers the words learned for it (latest first), the reading itself, its
 * katakana form and the user words of that reading; prediction takes the words whose reading
 * starts with the text. User words and learned words are kept in <dir>/<lang>_user.txt and
 * <dir>/<lang>_learn.txt, one "reading<TAB>word" line each, where dir is the path given to
 * createConverter. commit, enableLearning, enableConversion, breakSequence and resetConverter
 * take the converter handle. The stand-in converts each text on its own and keeps no sequence or
 * pending input, so breakSequence and resetConverter have nothing to drop.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_zenvitec_mazec_MazecRACLibJNI_##name
#define MAXW 256  /* words in a file, candidates in a result */

typedef struct { char r[128], w[128]; } Word;
typedef struct { char user[600], learn[600]; int learning, conversion; } Conv;
typedef struct { int n; Word c[MAXW]; } Res;
typedef struct { volatile int canceled; } Exec;

static int load(const char *path, Word *ws) {
	int n = 0;
	FILE *f = fopen(path, "r");
	if (f) {
		while (n < MAXW && fscanf(f, "%127[^\t]\t%127[^\n]\n", ws[n].r, ws[n].w) == 2) n++;
		fclose(f);
	}
	return n;
}

static int append(const char *path, const char *r, const char *w) {
	FILE *f = fopen(path, "a");
	if (!f) return 0;
	fprintf(f, "%s\t%s\n", r, w);
	fclose(f);
	return 1;
}

static void add(Res *res, const char *w, const char *r) {
	for (int i = 0; i < res->n; i++) if (!strcmp(res->c[i].w, w)) return;
	if (res->n < MAXW) {
		snprintf(res->c[res->n].w, 128, "%s", w);
		snprintf(res->c[res->n++].r, 128, "%s", r);
	}
}

/* Hiragana (U+3041..U+3096, three bytes in UTF-8) to katakana, the rest as it is. */
static void katakana(const char *s, char *o) {
	const unsigned char *u = (const unsigned char *)s;
	while (*u) {
		if (u[0] == 0xE3 && u[1] && u[2]) {
			int cp = (u[0] & 0x0F) << 12 | (u[1] & 0x3F) << 6 | (u[2] & 0x3F);
			if (cp >= 0x3041 && cp <= 0x3096) cp += 0x60;
			*o++ = 0xE0 | cp >> 12, *o++ = 0x80 | (cp >> 6 & 0x3F), *o++ = 0x80 | (cp & 0x3F);
			u += 3;
		} else {
			*o++ = *u++;
		}
	}
	*o = 0;
}

static jlong lookup(JNIEnv *env, jlong conv, jstring word, jlong exec, int prefix) {
	Conv *c = (Conv *)(intptr_t)conv;
	if (exec && ((Exec *)(intptr_t)exec)->canceled) return 0;
	const char *in = (*env)->GetStringUTFChars(env, word, NULL);
	size_t len = strlen(in);
	Res *res = calloc(1, sizeof(Res));
	Word *ws = malloc(MAXW * sizeof(Word));
	char *kata = malloc(len + 1);
	int n = c->conversion ? load(c->learn, ws) : 0;
	for (int i = n - 1; i >= 0; i--)
		if (prefix ? !strncmp(ws[i].r, in, len) : !strcmp(ws[i].r, in)) add(res, ws[i].w, ws[i].r);
	add(res, in, in);
	if (c->conversion) {
		katakana(in, kata);
		add(res, kata, in);
		n = load(c->user, ws);
		for (int i = 0; i < n; i++)
			if (prefix ? !strncmp(ws[i].r, in, len) : !strcmp(ws[i].r, in)) add(res, ws[i].w, ws[i].r);
	}
	free(kata);
	free(ws);
	(*env)->ReleaseStringUTFChars(env, word, in);
	return (jlong)(intptr_t)res;
}

static jobjectArray words(JNIEnv *env, Word *ws, int n) {
	jclass cls = (*env)->FindClass(env, "com/zenvitec/mazec/converter/MmjiWord");
	jmethodID m = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V");
	jobjectArray a = (*env)->NewObjectArray(env, n, cls, NULL);
	for (int i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, a, i, (*env)->NewObject(env, cls, m,
				(*env)->NewStringUTF(env, ws[i].w), (*env)->NewStringUTF(env, ws[i].r)));
	return a;
}

JNIEXPORT jlong FN(createConverter)(JNIEnv *env, jclass cls, jstring lang, jstring dicpath) {
	Conv *c = calloc(1, sizeof(Conv));
	const char *l = (*env)->GetStringUTFChars(env, lang, NULL);
	const char *d = (*env)->GetStringUTFChars(env, dicpath, NULL);
	snprintf(c->user, sizeof c->user, "%s/%s_user.txt", d, l);
	snprintf(c->learn, sizeof c->learn, "%s/%s_learn.txt", d, l);
	(*env)->ReleaseStringUTFChars(env, lang, l);
	(*env)->ReleaseStringUTFChars(env, dicpath, d);
	c->learning = c->conversion = 1;
	return (jlong)(intptr_t)c;
}

JNIEXPORT void FN(destroyConverter)(JNIEnv *env, jclass cls, jlong conv) {
	free((Conv *)(intptr_t)conv);
}

JNIEXPORT jlong FN(convert)(JNIEnv *env, jclass cls, jlong conv, jstring word, jlong exec) {
	return lookup(env, conv, word, exec, 0);
}

JNIEXPORT jlong FN(predict)(JNIEnv *env, jclass cls, jlong conv, jstring word, jlong exec, jlong bench) {
	return lookup(env, conv, word, exec, 1);
}

/* Only the first segment (idx 0) exists. */
JNIEXPORT jobjectArray FN(ConvertResult_1getCnvCandidates)(JNIEnv *env, jclass cls, jlong result, jint idx) {
	Res *res = (Res *)(intptr_t)result;
	return words(env, res->c, idx == 0 ? res->n : 0);
}

JNIEXPORT void FN(ConvertResult_1destroy)(JNIEnv *env, jclass cls, jlong result) {
	free((Res *)(intptr_t)result);
}

/* Learns word for the reading forceref when learn is set and learning is enabled. */
JNIEXPORT void FN(commit__JILjava_lang_String_2Ljava_lang_String_2IIIIZ)(JNIEnv *env, jclass cls, jlong conv, jint index,
		jstring word, jstring forceref, jint cand, jint type, jint offset, jint nhids, jboolean learn) {
	Conv *c = (Conv *)(intptr_t)conv;
	if (learn && c->learning && forceref) {
		const char *w = (*env)->GetStringUTFChars(env, word, NULL);
		const char *r = (*env)->GetStringUTFChars(env, forceref, NULL);
		append(c->learn, r, w);
		(*env)->ReleaseStringUTFChars(env, word, w);
		(*env)->ReleaseStringUTFChars(env, forceref, r);
	}
}

JNIEXPORT void FN(breakSequence)(JNIEnv *env, jclass cls, jlong conv) {
}

JNIEXPORT void FN(resetConverter)(JNIEnv *env, jclass cls, jlong conv) {
}

JNIEXPORT void FN(enableLearning)(JNIEnv *env, jclass cls, jlong conv, jboolean v) {
	((Conv *)(intptr_t)conv)->learning = v;
}

JNIEXPORT void FN(enableConversion)(JNIEnv *env, jclass cls, jlong conv, jboolean v) {
	((Conv *)(intptr_t)conv)->conversion = v;
}

JNIEXPORT jobjectArray FN(userWords)(JNIEnv *env, jclass cls, jlong conv) {
	Word *ws = malloc(MAXW * sizeof(Word));
	jobjectArray a = words(env, ws, load(((Conv *)(intptr_t)conv)->user, ws));
	free(ws);
	return a;
}

/* Adds or (remove) drops the user word; false when it is (remove: is not) there already. */
static jboolean edit(JNIEnv *env, jlong conv, jstring reading, jstring word, int remove) {
	Conv *c = (Conv *)(intptr_t)conv;
	Word *ws = malloc(MAXW * sizeof(Word));
	const char *r = (*env)->GetStringUTFChars(env, reading, NULL);
	const char *w = (*env)->GetStringUTFChars(env, word, NULL);
	int n = load(c->user, ws), i = 0, ok;
	while (i < n && (strcmp(ws[i].r, r) || strcmp(ws[i].w, w))) i++;
	if (!remove) {
		ok = i == n && append(c->user, r, w);
	} else if ((ok = i < n)) {
		FILE *f = fopen(c->user, "w");
		for (int k = 0; f && k < n; k++) if (k != i) fprintf(f, "%s\t%s\n", ws[k].r, ws[k].w);
		if (f) fclose(f);
	}
	(*env)->ReleaseStringUTFChars(env, reading, r);
	(*env)->ReleaseStringUTFChars(env, word, w);
	free(ws);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean FN(addUserWord)(JNIEnv *env, jclass cls, jlong conv, jstring reading, jstring word) {
	return edit(env, conv, reading, word, 0);
}

JNIEXPORT jboolean FN(removeUserWord)(JNIEnv *env, jclass cls, jlong conv, jstring reading, jstring word) {
	return edit(env, conv, reading, word, 1);
}

JNIEXPORT jlong FN(createExecContext)(JNIEnv *env, jclass cls) {
	return (jlong)(intptr_t)calloc(1, sizeof(Exec));
}

JNIEXPORT void FN(cancelExec)(JNIEnv *env, jclass cls, jlong exec) {
	((Exec *)(intptr_t)exec)->canceled = 1;
}

JNIEXPORT void FN(destroyExecContext)(JNIEnv *env, jclass cls, jlong exec) {
	free((Exec *)(intptr_t)exec);
}

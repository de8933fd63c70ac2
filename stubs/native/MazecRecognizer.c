/*
 * Stand-in for the native handwriting recognizer, built as libMazecRecognizer.so: a plain
 * recognizer, not the real one, with the recognizer natives that the project's Java calls.
 * It reads strokes by their horizontal extent and count only. Strokes that overlap horizontally
 * (or that the user put in one block) form a block; a block's candidates are a selection made on
 * it, then the characters learned for its stroke count (latest first), then a fixed row of
 * hiragana for that count. Learned characters are kept in <dir>/<lang>_chars.txt, one
 * "type<TAB>strokes<TAB>character" line each, where dir is given by setIMResourceDirectory.
 * Point coordinates other than x, times and scales are not used.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(name) JNICALL Java_com_zenvitec_mazec_MazecRACLibJNI_##name
#define MAXS 256   /* strokes in one recognition */
#define MAXC 8     /* candidates of a block */
#define MAXE 400   /* learned characters of all types */
#define LIMIT 200  /* learned characters of one type */

static const char *ROWS[4][5] = {
	{"し", "く", "つ", "の", "へ"},
	{"い", "こ", "り", "う", "ら"},
	{"あ", "お", "か", "け", "に"},
	{"き", "な", "ほ", "た", "ま"},
};

typedef struct { int t, s; char c[32]; } Ent;
typedef struct { char path[600]; } Rec;
typedef struct { long long ids[MAXS]; int n; char text[32]; } Sel;
typedef struct { int root, first, n, nc; float l, r; char cand[MAXC][32]; } Blk;
struct Res;
typedef struct { Rec *rec; float coef; Sel sel[16]; int nsel; long long gid[MAXS]; int grp[MAXS]; int ng; struct Res *res; } Ctx;
typedef struct Res { Ctx *ctx; long long ids[MAXS]; int nb; Blk b[MAXS]; } Res;

static char g_dir[512];

static int load(const char *path, Ent *e) {
	int n = 0;
	FILE *f = fopen(path, "r");
	if (f) {
		while (n < MAXE && fscanf(f, "%d\t%d\t%31[^\n]\n", &e[n].t, &e[n].s, e[n].c) == 3) n++;
		fclose(f);
	}
	return n;
}

static void save(const char *path, Ent *e, int n) {
	FILE *f = fopen(path, "w");
	if (f) {
		for (int i = 0; i < n; i++) fprintf(f, "%d\t%d\t%s\n", e[i].t, e[i].s, e[i].c);
		fclose(f);
	}
}

static int count(Ent *e, int n, int t) {
	int k = 0;
	for (int i = 0; i < n; i++) k += (t == 0 || e[i].t == t);
	return k;
}

/* Appends an entry; 0 when learned, -1 when its type is at the limit. */
static int learn(Rec *r, int t, int s, const char *c) {
	Ent e[MAXE];
	int n = load(r->path, e);
	if (count(e, n, t) >= LIMIT) return -1;
	FILE *f = fopen(r->path, "a");
	if (!f) return -1;
	fprintf(f, "%d\t%d\t%s\n", t, s, c);
	fclose(f);
	return 0;
}

static jobject info(JNIEnv *env, int t, int s, const char *c, int err) {
	jclass cls = (*env)->FindClass(env, "com/zenvitec/mazec/recognizer/HwRecognitionLearningInfo");
	jmethodID m = (*env)->GetMethodID(env, cls, "<init>", "(IILjava/lang/String;I)V");
	return (*env)->NewObject(env, cls, m, t, s, (*env)->NewStringUTF(env, c), err);
}

static void add(Blk *b, const char *s) {
	for (int i = 0; i < b->nc; i++) if (!strcmp(b->cand[i], s)) return;
	if (b->nc < MAXC) snprintf(b->cand[b->nc++], 32, "%s", s);
}

static int has(const long long *ids, int n, long long id) {
	for (int i = 0; i < n; i++) if (ids[i] == id) return 1;
	return 0;
}

/* The selection made on exactly the strokes of the block, or NULL. */
static Sel *selection(Ctx *c, Res *res, Blk *b) {
	for (int i = c->nsel - 1; i >= 0; i--) {
		int k = 0;
		while (k < c->sel[i].n && has(res->ids + b->first, b->n, c->sel[i].ids[k])) k++;
		if (c->sel[i].n == b->n && k == b->n) return &c->sel[i];
	}
	return NULL;
}

static int group(Ctx *c, long long id) {
	for (int i = 0; i < c->ng; i++) if (c->gid[i] == id) return c->grp[i];
	return -1;
}

static int find(int *root, int i) {
	while (root[i] != i) i = root[i];
	return i;
}

JNIEXPORT void FN(setIMResourceDirectory)(JNIEnv *env, jclass cls, jstring path) {
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	snprintf(g_dir, sizeof g_dir, "%s", p);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jstring FN(getVersion)(JNIEnv *env, jclass cls, jlong exec) {
	return (*env)->NewStringUTF(env, "1.0");
}

JNIEXPORT jint FN(getRecognitionLearningLimit)(JNIEnv *env, jclass cls, jstring lang, jint cand) {
	return LIMIT;
}

JNIEXPORT jlong FN(createRecognizer)(JNIEnv *env, jclass cls, jint type, jstring lang) {
	Rec *r = calloc(1, sizeof(Rec));
	const char *l = (*env)->GetStringUTFChars(env, lang, NULL);
	snprintf(r->path, sizeof r->path, "%s/%s_chars.txt", g_dir, l);
	(*env)->ReleaseStringUTFChars(env, lang, l);
	return (jlong)(intptr_t)r;
}

JNIEXPORT void FN(destroyRecognizer)(JNIEnv *env, jclass cls, jlong rec) {
	free((Rec *)(intptr_t)rec);
}

JNIEXPORT jlong FN(createContext)(JNIEnv *env, jclass cls, jlong rec) {
	Ctx *c = calloc(1, sizeof(Ctx));
	c->rec = (Rec *)(intptr_t)rec;
	return (jlong)(intptr_t)c;
}

JNIEXPORT void FN(destroyContext)(JNIEnv *env, jclass cls, jlong rec, jlong ctx) {
	Ctx *c = (Ctx *)(intptr_t)ctx;
	free(c->res);
	free(c);
}

JNIEXPORT void FN(setWordspacingCoef)(JNIEnv *env, jclass cls, jlong ctx, jfloat v) {
	((Ctx *)(intptr_t)ctx)->coef = v;
}

/* The block of these strokes reads as text from now on; when is not used. */
JNIEXPORT void FN(setHwCandidateSelection)(JNIEnv *env, jclass cls, jlong ctx, jlongArray ids, jint when, jstring text) {
	Ctx *c = (Ctx *)(intptr_t)ctx;
	if (c->nsel == 16) memmove(c->sel, c->sel + 1, 15 * sizeof(Sel)), c->nsel--;
	Sel *s = &c->sel[c->nsel++];
	s->n = (*env)->GetArrayLength(env, ids);
	if (s->n > MAXS) s->n = MAXS;
	(*env)->GetLongArrayRegion(env, ids, 0, s->n, (jlong *)s->ids);
	const char *t = (*env)->GetStringUTFChars(env, text, NULL);
	snprintf(s->text, sizeof s->text, "%s", t);
	(*env)->ReleaseStringUTFChars(env, text, t);
}

/* The strokes of each given block stay in one block; replaces the earlier block selection. */
JNIEXPORT void FN(setHwBlockSelection)(JNIEnv *env, jclass cls, jlong ctx, jlongArray ids, jintArray begin, jint length) {
	Ctx *c = (Ctx *)(intptr_t)ctx;
	jint *b = (*env)->GetIntArrayElements(env, begin, NULL);
	jlong *id = (*env)->GetLongArrayElements(env, ids, NULL);
	int total = (*env)->GetArrayLength(env, ids);
	c->ng = 0;
	for (int k = 0; k < length; k++)
		for (int i = b[k]; i < (k + 1 < length ? b[k + 1] : total) && c->ng < MAXS; i++)
			c->gid[c->ng] = id[i], c->grp[c->ng++] = k;
	(*env)->ReleaseLongArrayElements(env, ids, id, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, begin, b, JNI_ABORT);
}

JNIEXPORT void FN(clearHwSelection)(JNIEnv *env, jclass cls, jlong ctx) {
	Ctx *c = (Ctx *)(intptr_t)ctx;
	c->nsel = c->ng = 0;
}

JNIEXPORT void FN(clearStrokes)(JNIEnv *env, jclass cls, jlong ctx) {
	Ctx *c = (Ctx *)(intptr_t)ctx;
	free(c->res);
	c->res = NULL;
	c->nsel = c->ng = 0;
}

JNIEXPORT jlong FN(recognize__J_3F_3F_3I_3J_3FIJ)(JNIEnv *env, jclass cls, jlong ctx, jfloatArray jxs, jfloatArray jys,
		jintArray jns, jlongArray jids, jfloatArray times, jint n, jlong exec) {
	Ctx *c = (Ctx *)(intptr_t)ctx;
	Res *res = calloc(1, sizeof(Res));
	float l[MAXS], r[MAXS];
	int root[MAXS], np = (*env)->GetArrayLength(env, jxs);
	if (n > MAXS) n = MAXS;
	jfloat *xs = (*env)->GetFloatArrayElements(env, jxs, NULL);
	jint *ns = (*env)->GetIntArrayElements(env, jns, NULL);
	jlong *ids = (*env)->GetLongArrayElements(env, jids, NULL);
	for (int i = 0, p = 0; i < n; i++) {
		l[i] = 1e30f, r[i] = -1e30f, root[i] = i;
		for (int k = 0; k < ns[i] && p < np; k++, p++) {
			if (xs[p] < l[i]) l[i] = xs[p];
			if (xs[p] > r[i]) r[i] = xs[p];
		}
	}
	for (int i = 0; i < n; i++)
		for (int j = 0; j < i; j++) {
			int g = group(c, ids[i]);
			if ((l[i] <= r[j] + c->coef && l[j] <= r[i] + c->coef) || (g >= 0 && g == group(c, ids[j])))
				root[find(root, i)] = find(root, j);
		}
	for (int i = 0; i < n; i++) {
		int rt = find(root, i), b = 0;
		while (b < res->nb && res->b[b].root != rt) b++;
		if (b == res->nb) res->b[res->nb++] = (Blk){.root = rt, .l = l[i], .r = r[i]};
		if (l[i] < res->b[b].l) res->b[b].l = l[i];
		if (r[i] > res->b[b].r) res->b[b].r = r[i];
		res->b[b].n++;
	}
	for (int i = 1; i < res->nb; i++)
		for (int j = i; j > 0 && res->b[j].l < res->b[j - 1].l; j--) {
			Blk t = res->b[j];
			res->b[j] = res->b[j - 1], res->b[j - 1] = t;
		}
	Ent e[MAXE];
	int ne = load(c->rec->path, e);
	for (int b = 0, p = 0; b < res->nb; b++) {
		Blk *k = &res->b[b];
		k->first = p;
		for (int i = 0; i < n; i++) if (find(root, i) == k->root) res->ids[p++] = ids[i];
		Sel *s = selection(c, res, k);
		if (s) add(k, s->text);
		for (int i = ne - 1; i >= 0; i--) if (e[i].s == k->n) add(k, e[i].c);
		for (int i = 0; i < 5; i++) add(k, ROWS[(k->n < 4 ? k->n : 4) - 1][i]);
	}
	(*env)->ReleaseFloatArrayElements(env, jxs, xs, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, jns, ns, JNI_ABORT);
	(*env)->ReleaseLongArrayElements(env, jids, ids, JNI_ABORT);
	free(c->res);
	res->ctx = c;
	c->res = res;
	return (jlong)(intptr_t)res;
}

JNIEXPORT jint FN(HwRecognitionResult_1getCandidatesCount)(JNIEnv *env, jclass cls, jlong rec) {
	return ((Res *)(intptr_t)rec)->nb;
}

JNIEXPORT jobject FN(HwRecognitionResult_1getCandidatesAt)(JNIEnv *env, jclass cls, jlong rec, jint i) {
	Res *res = (Res *)(intptr_t)rec;
	Blk *b = &res->b[i];
	jlongArray ids = (*env)->NewLongArray(env, b->n);
	(*env)->SetLongArrayRegion(env, ids, 0, b->n, (jlong *)res->ids + b->first);
	jclass sb = (*env)->FindClass(env, "com/zenvitec/mazec/stroke/StrokeBlock");
	jobject block = (*env)->NewObject(env, sb, (*env)->GetMethodID(env, sb, "<init>", "([JFF)V"), ids, b->l, b->r);
	jobjectArray cands = (*env)->NewObjectArray(env, b->nc, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int k = 0; k < b->nc; k++) (*env)->SetObjectArrayElement(env, cands, k, (*env)->NewStringUTF(env, b->cand[k]));
	jclass hc = (*env)->FindClass(env, "com/zenvitec/mazec/recognizer/HwCandidates");
	return (*env)->NewObject(env, hc, (*env)->GetMethodID(env, hc, "<init>",
			"(Lcom/zenvitec/mazec/stroke/StrokeBlock;[Ljava/lang/String;)V"), block, cands);
}

JNIEXPORT jstring FN(HwRecognitionResult_1getTopCandidateString)(JNIEnv *env, jclass cls, jlong rec) {
	Res *res = (Res *)(intptr_t)rec;
	char top[MAXS * 32] = "";
	for (int b = 0; b < res->nb; b++) strcat(top, res->b[b].cand[0]);
	return (*env)->NewStringUTF(env, top);
}

/* Learns the selection made on each block of the result (type 1); forcedText is not used. */
JNIEXPORT jobjectArray FN(recognizer_1learnSelectedRecogCand)(JNIEnv *env, jclass cls, jlong rec, jlong result, jstring forced) {
	Res *res = (Res *)(intptr_t)result;
	Sel *learned[MAXS];
	int n = 0;
	for (int b = 0; b < res->nb; b++) {
		Sel *s = selection(res->ctx, res, &res->b[b]);
		if (s && learn((Rec *)(intptr_t)rec, 1, s->n, s->text) == 0) learned[n++] = s;
	}
	jobjectArray a = (*env)->NewObjectArray(env, n,
			(*env)->FindClass(env, "com/zenvitec/mazec/recognizer/HwRecognitionLearningInfo"), NULL);
	for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, info(env, 1, learned[i]->n, learned[i]->text, 0));
	return a;
}

/* Teaches a character by the stroke count of the strokes in ns (type 2). */
JNIEXPORT jobject FN(recognizer_1learnCharacter)(JNIEnv *env, jclass cls, jlong rec, jstring lang, jfloatArray xs,
		jfloatArray ys, jintArray ns, jfloat sx, jfloat sy, jstring ch, jint candidates) {
	int s = (*env)->GetArrayLength(env, ns);
	const char *c = (*env)->GetStringUTFChars(env, ch, NULL);
	jobject r = info(env, 2, s, c, learn((Rec *)(intptr_t)rec, 2, s, c));
	(*env)->ReleaseStringUTFChars(env, ch, c);
	return r;
}

JNIEXPORT jint FN(recognizer_1getLearingCount)(JNIEnv *env, jclass cls, jlong rec, jint t) {
	Ent e[MAXE];
	return count(e, load(((Rec *)(intptr_t)rec)->path, e), t);
}

JNIEXPORT jobject FN(recognizer_1getLearnedEntry)(JNIEnv *env, jclass cls, jlong rec, jint t, jint index) {
	Ent e[MAXE];
	int n = load(((Rec *)(intptr_t)rec)->path, e);
	for (int i = 0; i < n; i++)
		if (e[i].t == t && index-- == 0) return info(env, t, e[i].s, e[i].c, 0);
	return NULL;
}

/* Forgets the entries of type t, or all for 0; returns how many. */
JNIEXPORT jint FN(recognizer_1resetLearning)(JNIEnv *env, jclass cls, jlong rec, jint t) {
	Ent e[MAXE];
	Rec *r = (Rec *)(intptr_t)rec;
	int n = load(r->path, e), k = 0;
	for (int i = 0; i < n; i++) if (t != 0 && e[i].t != t) e[k++] = e[i];
	save(r->path, e, k);
	return n - k;
}

/* 0 when the entry was there and is deleted, 1 when it is not there. */
JNIEXPORT jint FN(recognizer_1deleteLearnedEntry)(JNIEnv *env, jclass cls, jlong rec, jobject entry) {
	Ent e[MAXE];
	Rec *r = (Rec *)(intptr_t)rec;
	jclass ic = (*env)->GetObjectClass(env, entry);
	int t = (*env)->GetIntField(env, entry, (*env)->GetFieldID(env, ic, "mType", "I"));
	int s = (*env)->GetIntField(env, entry, (*env)->GetFieldID(env, ic, "mStrokeCount", "I"));
	jstring js = (*env)->GetObjectField(env, entry, (*env)->GetFieldID(env, ic, "mCharacter", "Ljava/lang/String;"));
	const char *c = (*env)->GetStringUTFChars(env, js, NULL);
	int n = load(r->path, e), i = 0;
	while (i < n && !(e[i].t == t && e[i].s == s && !strcmp(e[i].c, c))) i++;
	(*env)->ReleaseStringUTFChars(env, js, c);
	if (i == n) return 1;
	memmove(e + i, e + i + 1, (n - i - 1) * sizeof(Ent));
	save(r->path, e, n - 1);
	return 0;
}

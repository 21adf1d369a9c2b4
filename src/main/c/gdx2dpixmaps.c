/*
 * gdx2dpixmaps: pixel work for com.badlogic.gdx.graphics.g2d.ExGdx2dPixmapUtils on libGDX's gdx2d
 * pixmap memory (the struct basePtr points at) and on android.graphics.Bitmap pixels, which are
 * read and written through Bitmap's own getPixels/setPixels (ARGB ints).
 *
 * Amounts: brightness and contrast in percent (-100..100, 0 = unchanged); gamma 0 = unchanged,
 * else the gamma to show the image at, 2.2 being neutral; invert flips the colour channels. HSV:
 * hue, saturation and value are factors (1 = unchanged), the pertain* amounts are added after
 * them, as fractions (hue 0.5 = half a turn). Alpha is never changed.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

/* libGDX 1.9.14's gdx2d pixmap (gdx2d.h): blending and filter are per pixmap. */
typedef struct {
	uint32_t width;
	uint32_t height;
	uint32_t format;
	uint32_t blend;
	uint32_t scale;
	const unsigned char* pixels;
} gdx2d_pixmap;

#define FORMAT_RGB888 3
#define FORMAT_RGBA8888 4

#define A(c) (((uint32_t)(c) >> 24) & 0xff)
#define R(c) (((uint32_t)(c) >> 16) & 0xff)
#define G(c) (((uint32_t)(c) >> 8) & 0xff)
#define B(c) ((uint32_t)(c) & 0xff)
#define ARGB(a, r, g, b) ((jint)(((uint32_t)(a) << 24) | ((uint32_t)(r) << 16) | ((uint32_t)(g) << 8) | (uint32_t)(b)))

static int clamp255(double v) {
	return v < 0 ? 0 : v > 255 ? 255 : (int)(v + 0.5);
}

static int supported(const gdx2d_pixmap* pm) {
	return pm != NULL && pm->pixels != NULL && (pm->format == FORMAT_RGB888 || pm->format == FORMAT_RGBA8888);
}

/* The pixmap's pixels as ARGB ints (malloc'ed, width * height), or NULL. */
static jint* pixmap_read(const gdx2d_pixmap* pm) {
	if (!supported(pm)) return NULL;
	const size_t n = (size_t)pm->width * pm->height;
	jint* out = (jint*)malloc(n * sizeof(jint) + 1);
	if (out == NULL) return NULL;
	const unsigned char* p = pm->pixels;
	for (size_t i = 0; i < n; i++) {
		if (pm->format == FORMAT_RGBA8888) {
			out[i] = ARGB(p[3], p[0], p[1], p[2]);
			p += 4;
		} else {
			out[i] = ARGB(255, p[0], p[1], p[2]);
			p += 3;
		}
	}
	return out;
}

static void pixmap_write(const gdx2d_pixmap* pm, const jint* in) {
	const size_t n = (size_t)pm->width * pm->height;
	unsigned char* p = (unsigned char*)pm->pixels;
	for (size_t i = 0; i < n; i++) {
		p[0] = R(in[i]);
		p[1] = G(in[i]);
		p[2] = B(in[i]);
		if (pm->format == FORMAT_RGBA8888) {
			p[3] = A(in[i]);
			p += 4;
		} else {
			p += 3;
		}
	}
}

/* ---- Bitmap through its Java methods ---- */

static int bitmap_size(JNIEnv* env, jobject bitmap, jint* w, jint* h) {
	if (bitmap == NULL) return 0;
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	*w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
	return !(*env)->ExceptionCheck(env) && *w > 0 && *h > 0;
}

/* getPixels / setPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) */
static int bitmap_pixels(JNIEnv* env, jobject bitmap, jint* buf, jint w, jint h, int write) {
	jclass cls = (*env)->GetObjectClass(env, bitmap);
	jmethodID m = (*env)->GetMethodID(env, cls, write ? "setPixels" : "getPixels", "([IIIIIII)V");
	jintArray arr = (*env)->NewIntArray(env, w * h);
	if (m == NULL || arr == NULL) return 0;
	if (write) (*env)->SetIntArrayRegion(env, arr, 0, w * h, buf);
	(*env)->CallVoidMethod(env, bitmap, m, arr, 0, w, 0, 0, w, h);
	if (!write && !(*env)->ExceptionCheck(env)) (*env)->GetIntArrayRegion(env, arr, 0, w * h, buf);
	(*env)->DeleteLocalRef(env, arr);
	return !(*env)->ExceptionCheck(env);
}

/* ---- pixel operations on ARGB ints ---- */

typedef struct {
	int op;
	double a, b, c, d, e, f;
	int flag;
} adjust;

enum { OP_INVERT, OP_BRIGHTNESS, OP_CONTRAST, OP_GAMMA, OP_COLORS, OP_HSV };

static void build_table(unsigned char table[256], double brightness, double contrast, double gamma, int invert) {
	const double factor = (100.0 + contrast) / 100.0;
	const double exponent = gamma != 0 ? 2.2 / gamma : 1.0;
	for (int i = 0; i < 256; i++) {
		double v = i + brightness * 255.0 / 100.0;
		v = (v - 127.5) * factor + 127.5;
		v = v < 0 ? 0 : v > 255 ? 255 : v;
		if (gamma != 0) v = 255.0 * pow(v / 255.0, exponent);
		int r = clamp255(v);
		table[i] = (unsigned char)(invert ? 255 - r : r);
	}
}

static void rgb_to_hsv(double r, double g, double b, double* h, double* s, double* v) {
	const double max = fmax(r, fmax(g, b)), min = fmin(r, fmin(g, b)), d = max - min;
	*v = max;
	*s = max > 0 ? d / max : 0;
	if (d <= 0) { *h = 0; return; }
	if (max == r) *h = fmod((g - b) / d + 6.0, 6.0);
	else if (max == g) *h = (b - r) / d + 2.0;
	else *h = (r - g) / d + 4.0;
	*h /= 6.0;
}

static void hsv_to_rgb(double h, double s, double v, double* r, double* g, double* b) {
	h = (h - floor(h)) * 6.0;
	const int i = (int)h % 6;
	const double f = h - floor(h), p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
	switch (i) {
		case 0: *r = v; *g = t; *b = p; break;
		case 1: *r = q; *g = v; *b = p; break;
		case 2: *r = p; *g = v; *b = t; break;
		case 3: *r = p; *g = q; *b = v; break;
		case 4: *r = t; *g = p; *b = v; break;
		default: *r = v; *g = p; *b = q; break;
	}
}

static double clamp01(double x) {
	return x < 0 ? 0 : x > 1 ? 1 : x;
}

static void apply(jint* px, size_t n, const adjust* adj) {
	unsigned char table[256];
	switch (adj->op) {
		case OP_INVERT: build_table(table, 0, 0, 0, 1); break;
		case OP_BRIGHTNESS: build_table(table, adj->a, 0, 0, 0); break;
		case OP_CONTRAST: build_table(table, 0, adj->a, 0, 0); break;
		case OP_GAMMA: build_table(table, 0, 0, adj->a, 0); break;
		case OP_COLORS: build_table(table, adj->a, adj->b, adj->c, adj->flag); break;
		default: break;
	}
	for (size_t i = 0; i < n; i++) {
		const jint c = px[i];
		if (adj->op != OP_HSV) {
			px[i] = ARGB(A(c), table[R(c)], table[G(c)], table[B(c)]);
			continue;
		}
		double h, s, v, r, g, b;
		rgb_to_hsv(R(c) / 255.0, G(c) / 255.0, B(c) / 255.0, &h, &s, &v);
		h = h * adj->a + adj->d;
		s = clamp01(s * adj->b + adj->e);
		v = clamp01(v * adj->c + adj->f);
		hsv_to_rgb(h, s, v, &r, &g, &b);
		px[i] = ARGB(A(c), clamp255(r * 255), clamp255(g * 255), clamp255(b * 255));
	}
}

/* On the pixmap in place. */
static jboolean on_pixmap(jlong ptr, const adjust* adj) {
	const gdx2d_pixmap* pm = (const gdx2d_pixmap*)(intptr_t)ptr;
	jint* px = pixmap_read(pm);
	if (px == NULL) return JNI_FALSE;
	apply(px, (size_t)pm->width * pm->height, adj);
	pixmap_write(pm, px);
	free(px);
	return JNI_TRUE;
}

/* From the pixmap (or, with ptr 0, from the bitmap itself) into the bitmap. */
static jboolean to_bitmap(JNIEnv* env, jlong ptr, jobject bitmap, const adjust* adj) {
	jint w, h;
	if (!bitmap_size(env, bitmap, &w, &h)) return JNI_FALSE;
	jint* px;
	if (ptr != 0) {
		const gdx2d_pixmap* pm = (const gdx2d_pixmap*)(intptr_t)ptr;
		if ((jint)pm->width != w || (jint)pm->height != h) return JNI_FALSE;
		px = pixmap_read(pm);
		if (px == NULL) return JNI_FALSE;
	} else {
		px = (jint*)malloc((size_t)w * h * sizeof(jint));
		if (px == NULL) return JNI_FALSE;
		if (!bitmap_pixels(env, bitmap, px, w, h, 0)) { free(px); return JNI_FALSE; }
	}
	if (adj != NULL) apply(px, (size_t)w * h, adj);
	const int ok = bitmap_pixels(env, bitmap, px, w, h, 1);
	free(px);
	return ok ? JNI_TRUE : JNI_FALSE;
}

#define FN(name) Java_com_badlogic_gdx_graphics_g2d_ExGdx2dPixmapUtils_##name

JNIEXPORT jboolean JNICALL FN(nativeToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap) {
	return ptr != 0 ? to_bitmap(env, ptr, bitmap, NULL) : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(nativeFromBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap) {
	const gdx2d_pixmap* pm = (const gdx2d_pixmap*)(intptr_t)ptr;
	jint w, h;
	if (!supported(pm) || !bitmap_size(env, bitmap, &w, &h)) return JNI_FALSE;
	jint* px = (jint*)malloc((size_t)w * h * sizeof(jint));
	jint* dst = pixmap_read(pm);
	if (px == NULL || dst == NULL || !bitmap_pixels(env, bitmap, px, w, h, 0)) { free(px); free(dst); return JNI_FALSE; }
	/* The overlapping part is copied; the rest of the pixmap keeps its pixels. */
	const jint cw = w < (jint)pm->width ? w : (jint)pm->width, ch = h < (jint)pm->height ? h : (jint)pm->height;
	for (jint y = 0; y < ch; y++) memcpy(dst + (size_t)y * pm->width, px + (size_t)y * w, (size_t)cw * sizeof(jint));
	pixmap_write(pm, dst);
	free(px);
	free(dst);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeInvert)(JNIEnv* env, jclass cls, jlong ptr) {
	adjust a = {OP_INVERT};
	return on_pixmap(ptr, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustBrightness)(JNIEnv* env, jclass cls, jlong ptr, jdouble amount) {
	adjust a = {OP_BRIGHTNESS, amount};
	return on_pixmap(ptr, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustContrast)(JNIEnv* env, jclass cls, jlong ptr, jdouble amount) {
	adjust a = {OP_CONTRAST, amount};
	return on_pixmap(ptr, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustGamma)(JNIEnv* env, jclass cls, jlong ptr, jdouble amount) {
	adjust a = {OP_GAMMA, amount};
	return on_pixmap(ptr, &a);
}

/* The callers pass brightness, contrast, gamma and invert. */
JNIEXPORT jboolean JNICALL FN(nativeAdjustColors)(JNIEnv* env, jclass cls, jlong ptr, jdouble brightness, jdouble contrast, jdouble gamma, jboolean invert) {
	adjust a = {OP_COLORS, brightness, contrast, gamma, 0, 0, 0, invert};
	return on_pixmap(ptr, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustHsv)(JNIEnv* env, jclass cls, jlong ptr, jdouble h, jdouble s, jdouble v, jdouble ph, jdouble ps, jdouble pv) {
	adjust a = {OP_HSV, h, s, v, ph, ps, pv};
	return on_pixmap(ptr, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeInvertToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap) {
	adjust a = {OP_INVERT};
	return to_bitmap(env, ptr, bitmap, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustBrightnessToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap, jdouble amount) {
	adjust a = {OP_BRIGHTNESS, amount};
	return to_bitmap(env, ptr, bitmap, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustContrastToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap, jdouble amount) {
	adjust a = {OP_CONTRAST, amount};
	return to_bitmap(env, ptr, bitmap, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustGammaToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap, jdouble amount) {
	adjust a = {OP_GAMMA, amount};
	return to_bitmap(env, ptr, bitmap, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustColorsToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap, jdouble brightness, jdouble contrast, jdouble gamma, jboolean invert) {
	adjust a = {OP_COLORS, brightness, contrast, gamma, 0, 0, 0, invert};
	return to_bitmap(env, ptr, bitmap, &a);
}

JNIEXPORT jboolean JNICALL FN(nativeAdjustHsvToBitmap)(JNIEnv* env, jclass cls, jlong ptr, jobject bitmap, jdouble h, jdouble s, jdouble v, jdouble ph, jdouble ps, jdouble pv) {
	adjust a = {OP_HSV, h, s, v, ph, ps, pv};
	return to_bitmap(env, ptr, bitmap, &a);
}

/*
 * Colour map: the mean colour (ARGB) of each cell x cell square of the image, row by row from the
 * top, into colors. With tiling, the image repeats over dst_width x dst_height.
 */
static jboolean color_map(JNIEnv* env, jlong ptr, jintArray colors, jint cell, jint width, jint height, int tiled) {
	const gdx2d_pixmap* pm = (const gdx2d_pixmap*)(intptr_t)ptr;
	if (colors == NULL || cell <= 0) return JNI_FALSE;
	jint* px = pixmap_read(pm);
	if (px == NULL) return JNI_FALSE;
	if (!tiled) {
		width = (jint)pm->width;
		height = (jint)pm->height;
	}
	const jint cols = width / cell, rows = height / cell, len = (*env)->GetArrayLength(env, colors);
	if (cols * rows > len) { free(px); return JNI_FALSE; }
	jint* out = (jint*)malloc((size_t)(cols * rows + 1) * sizeof(jint));
	for (jint cy = 0; cy < rows; cy++) {
		for (jint cx = 0; cx < cols; cx++) {
			double sa = 0, sr = 0, sg = 0, sb = 0;
			for (jint y = cy * cell; y < (cy + 1) * cell; y++) {
				for (jint x = cx * cell; x < (cx + 1) * cell; x++) {
					const jint c = px[(size_t)(y % pm->height) * pm->width + (x % pm->width)];
					sa += A(c); sr += R(c); sg += G(c); sb += B(c);
				}
			}
			const double n = (double)cell * cell;
			out[cy * cols + cx] = ARGB(clamp255(sa / n), clamp255(sr / n), clamp255(sg / n), clamp255(sb / n));
		}
	}
	(*env)->SetIntArrayRegion(env, colors, 0, cols * rows, out);
	free(out);
	free(px);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(nativeBuildColorMap)(JNIEnv* env, jclass cls, jlong ptr, jintArray colors, jint length) {
	return color_map(env, ptr, colors, length, 0, 0, 0);
}

JNIEXPORT jboolean JNICALL FN(nativeBuildTiledColorMap)(JNIEnv* env, jclass cls, jlong ptr, jintArray colors, jint length, jint dst_width, jint dst_height) {
	return color_map(env, ptr, colors, length, dst_width, dst_height, 1);
}

/* Bilinear scaling of src into the top left dst_width x dst_height of dst. */
JNIEXPORT jboolean JNICALL FN(nativeScalePixmapBiLinear)(JNIEnv* env, jclass cls, jlong srcPtr, jlong dstPtr, jint dst_width, jint dst_height) {
	const gdx2d_pixmap* src = (const gdx2d_pixmap*)(intptr_t)srcPtr;
	const gdx2d_pixmap* dst = (const gdx2d_pixmap*)(intptr_t)dstPtr;
	if (dst_width <= 0 || dst_height <= 0) return JNI_FALSE;
	jint* in = pixmap_read(src);
	jint* out = pixmap_read(dst);
	if (in == NULL || out == NULL || dst_width > (jint)dst->width || dst_height > (jint)dst->height) { free(in); free(out); return JNI_FALSE; }
	const double sx = (double)src->width / dst_width, sy = (double)src->height / dst_height;
	for (jint y = 0; y < dst_height; y++) {
		double fy = (y + 0.5) * sy - 0.5;
		if (fy < 0) fy = 0;
		const jint y0 = (jint)fy, y1 = y0 + 1 < (jint)src->height ? y0 + 1 : y0;
		const double wy = fy - y0;
		for (jint x = 0; x < dst_width; x++) {
			double fx = (x + 0.5) * sx - 0.5;
			if (fx < 0) fx = 0;
			const jint x0 = (jint)fx, x1 = x0 + 1 < (jint)src->width ? x0 + 1 : x0;
			const double wx = fx - x0;
			const jint c00 = in[(size_t)y0 * src->width + x0], c10 = in[(size_t)y0 * src->width + x1];
			const jint c01 = in[(size_t)y1 * src->width + x0], c11 = in[(size_t)y1 * src->width + x1];
#define MIX(F) clamp255((F(c00) * (1 - wx) + F(c10) * wx) * (1 - wy) + (F(c01) * (1 - wx) + F(c11) * wx) * wy)
			out[(size_t)y * dst->width + x] = ARGB(MIX(A), MIX(R), MIX(G), MIX(B));
#undef MIX
		}
	}
	pixmap_write(dst, out);
	free(in);
	free(out);
	return JNI_TRUE;
}

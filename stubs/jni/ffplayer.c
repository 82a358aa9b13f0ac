/*
 * Stand-in for the vendor's native codec library libffplayer.so (the real one cannot be had here),
 * for com.veltazo.j2cmodel.J2C_codec. Contract: shared/protocol.md (beside the project), "The codec stand-in".
 *
 * One decoder state for the process (globals behind one mutex), in two parts:
 *  - the received frame: getret() copies a DATA reply (32-byte reply header, 32-byte frame header,
 *    picture); the live getters, ncLive(), writeVideoFrame() and getRecordTime() use it;
 *  - the frame read back: readVideoFrame()/seekVideoFrame() read it from Download.dvr; the PB getters,
 *    getCurRecordTime() and runPlayback() use it.
 * Frame header (little-endian): int32 type, width, height, number, video loss, picture length, int64 time.
 * Picture: runs of 4 bytes (count 1..255, blue, green, red) covering width x height pixels row by row.
 * Output: 320 x 240 pixels, 3 bytes each (blue, green, red), rows from the top (230400 bytes); a frame
 * smaller than that is placed at the top left; a frame larger, a bad or short picture fails to decode
 * (black picture, video status 4, reset flag true).
 * Download.dvr: frames as received (frame header + picture), back to back. Download.idx: 16 bytes a
 * frame, int64 file offset and int64 time, little-endian. Written with write() (no user-space buffer),
 * so the display side sees each frame as soon as writeVideoFrame returns.
 */
#define _XOPEN_SOURCE 700 /* pread, pwrite */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define OUT_W 320
#define OUT_H 240
#define OUT_SIZE (OUT_W * OUT_H * 3)
#define HDR 32

typedef struct {
    unsigned char *data; /* frame header + picture */
    size_t size, cap;
    int valid, type, width, height, number, loss, piclen;
    int64_t time;
} frame_t;

typedef struct { int64_t offset, time, size; } entry_t;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static frame_t rx, pb;                  /* received frame; frame read back */
static unsigned long rx_seq, rx_written_seq;
static int video_status, reset_codec;
static int dvr_fd = -1, idx_fd = -1;
static int64_t dvr_end;
static entry_t *entries;
static size_t n_entries, cap_entries, pb_next;

static int32_t get32(const unsigned char *p) {
    return (int32_t)((uint32_t)p[0] | (uint32_t)p[1] << 8 | (uint32_t)p[2] << 16 | (uint32_t)p[3] << 24);
}

static int64_t get64(const unsigned char *p) {
    return (int64_t)((uint64_t)(uint32_t)get32(p) | (uint64_t)(uint32_t)get32(p + 4) << 32);
}

static void put64(unsigned char *p, int64_t v) {
    for (int i = 0; i < 8; i++) p[i] = (unsigned char)((uint64_t)v >> (8 * i));
}

static int reserve(frame_t *f, size_t n) {
    if (f->cap >= n) return 1;
    unsigned char *d = realloc(f->data, n);
    if (!d) return 0;
    f->data = d;
    f->cap = n;
    return 1;
}

/* Fills the fields from f->data (f->size bytes: header + picture). */
static void parse(frame_t *f) {
    const unsigned char *h = f->data;
    f->type = get32(h);
    f->width = get32(h + 4);
    f->height = get32(h + 8);
    f->number = get32(h + 12);
    f->loss = get32(h + 16);
    f->piclen = get32(h + 20);
    f->time = get64(h + 24);
    f->valid = 1;
}

static void drop(frame_t *f) {
    free(f->data);
    memset(f, 0, sizeof *f);
}

/* Decodes f into out (OUT_SIZE bytes, zeroed by the caller); 1 on success. */
static int decode(const frame_t *f, unsigned char *out) {
    if (!f->valid || f->loss || f->width <= 0 || f->height <= 0 || f->width > OUT_W || f->height > OUT_H)
        return 0;
    if (f->piclen <= 0 || f->piclen % 4 != 0 || (size_t)f->piclen + HDR > f->size) return 0;
    const unsigned char *p = f->data + HDR, *end = p + f->piclen;
    long pixels = (long)f->width * f->height, pos = 0;
    for (; p < end; p += 4) {
        int count = p[0];
        if (count == 0 || pos + count > pixels) return 0;
        for (int i = 0; i < count; i++, pos++) {
            unsigned char *o = out + ((pos / f->width) * OUT_W + pos % f->width) * 3;
            o[0] = p[1];
            o[1] = p[2];
            o[2] = p[3];
        }
    }
    return pos == pixels;
}

/* Decodes f under the lock and returns a new 230400-byte array. */
static jbyteArray decode_to_java(JNIEnv *env, const frame_t *f) {
    unsigned char *out = calloc(1, OUT_SIZE);
    if (!out) return NULL;
    int ok = decode(f, out);
    video_status = ok ? 1 : 4;
    reset_codec = !ok;
    jbyteArray a = (*env)->NewByteArray(env, OUT_SIZE);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, OUT_SIZE, (const jbyte *)out);
    free(out);
    return a;
}

static int write_all(int fd, const unsigned char *p, size_t n, off_t at) {
    while (n > 0) {
        ssize_t w = pwrite(fd, p, n, at);
        if (w <= 0) return 0;
        p += w;
        n -= (size_t)w;
        at += w;
    }
    return 1;
}

static void close_files(void) {
    if (dvr_fd >= 0) close(dvr_fd);
    if (idx_fd >= 0) close(idx_fd);
    dvr_fd = idx_fd = -1;
    free(entries);
    entries = NULL;
    n_entries = cap_entries = pb_next = 0;
    dvr_end = 0;
}

/* Reads written frame i into pb; its size, 0 on failure. */
static jint load_entry(size_t i) {
    entry_t *e = &entries[i];
    if (dvr_fd < 0 || !reserve(&pb, (size_t)e->size)) return 0;
    size_t got = 0;
    while (got < (size_t)e->size) {
        ssize_t r = pread(dvr_fd, pb.data + got, (size_t)e->size - got, (off_t)(e->offset + (int64_t)got));
        if (r <= 0) { pb.valid = 0; return 0; }
        got += (size_t)r;
    }
    pb.size = (size_t)e->size;
    parse(&pb);
    pb_next = i + 1;
    return (jint)e->size;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_veltazo_j2cmodel_J2C_1codec_##name
#define GET(ret, name, expr) FN(ret, name)(JNIEnv *env, jobject self) { \
    pthread_mutex_lock(&lock); ret v = (ret)(expr); pthread_mutex_unlock(&lock); return v; }

FN(void, nativeSetup)(JNIEnv *env, jobject self) { }

FN(jint, getret)(JNIEnv *env, jobject self, jbyteArray buf, jint len) {
    if (!buf) return 0;
    jsize alen = (*env)->GetArrayLength(env, buf);
    if (len > alen) len = alen;
    if (len < 2 * HDR) return 0;
    jbyte word[4];
    (*env)->GetByteArrayRegion(env, buf, 0, 4, word);
    if (memcmp(word, "DATA", 4) != 0) return 0;
    pthread_mutex_lock(&lock);
    jint ret = 0;
    if (reserve(&rx, (size_t)len - HDR)) {
        (*env)->GetByteArrayRegion(env, buf, HDR, len - HDR, (jbyte *)rx.data);
        int32_t piclen = get32(rx.data + 20), avail = len - 2 * HDR;
        if (piclen < 0) piclen = 0;
        if (piclen > avail) piclen = avail; /* short picture: kept, fails to decode */
        for (int i = 0; i < 4; i++) rx.data[20 + i] = (unsigned char)((uint32_t)piclen >> (8 * i));
        rx.size = HDR + (size_t)piclen;
        parse(&rx);
        rx_seq++;
        ret = len;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

GET(jint, getFrameType, rx.valid ? rx.type : 0)
GET(jint, getFrameWidth, rx.valid ? rx.width : 0)
GET(jint, getFrameHeight, rx.valid ? rx.height : 0)
GET(jint, getFramelastnumber, rx.valid ? rx.number : 0)
GET(jint, getEventVideoLoss, rx.valid ? rx.loss : 0)
GET(jint, getnVideoStatus, video_status)
GET(jboolean, getbResetCodec, reset_codec ? JNI_TRUE : JNI_FALSE)
GET(jlong, getRecordTime, rx.valid ? rx.time : 0)
GET(jint, PBgetFrameType, pb.valid ? pb.type : 0)
GET(jint, PBgetFrameWidth, pb.valid ? pb.width : 0)
GET(jint, PBgetFrameHeight, pb.valid ? pb.height : 0)
GET(jint, PBgetEventVideoLoss, pb.valid ? pb.loss : 0)
GET(jlong, getCurRecordTime, pb.valid ? pb.time : 0)

FN(jbyteArray, ncLive)(JNIEnv *env, jobject self, jboolean reset, jint slot) {
    pthread_mutex_lock(&lock);
    jbyteArray a = decode_to_java(env, &rx);
    pthread_mutex_unlock(&lock);
    return a;
}

FN(jbyteArray, runPlayback)(JNIEnv *env, jobject self, jboolean reset, jint channel) {
    pthread_mutex_lock(&lock);
    jbyteArray a = decode_to_java(env, &pb);
    pthread_mutex_unlock(&lock);
    return a;
}

FN(void, closeconnect)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    drop(&rx);
    drop(&pb);
    rx_written_seq = rx_seq;
    video_status = reset_codec = 0;
    pthread_mutex_unlock(&lock);
}

FN(void, openFile)(JNIEnv *env, jobject self, jstring dir) {
    if (!dir) return;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    if (!d) return;
    size_t n = strlen(d) + 16;
    char *dvr = malloc(n), *idx = malloc(n);
    if (dvr && idx) {
        snprintf(dvr, n, "%s/Download.dvr", d);
        snprintf(idx, n, "%s/Download.idx", d);
        pthread_mutex_lock(&lock);
        close_files();
        dvr_fd = open(dvr, O_RDWR | O_CREAT | O_TRUNC, 0644);
        idx_fd = open(idx, O_RDWR | O_CREAT | O_TRUNC, 0644);
        pb.valid = 0;
        rx_written_seq = rx_seq; /* only frames received from now on are written */
        pthread_mutex_unlock(&lock);
    }
    free(dvr);
    free(idx);
    (*env)->ReleaseStringUTFChars(env, dir, d);
}

FN(void, closeFile)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    close_files();
    pb.valid = 0;
    pthread_mutex_unlock(&lock);
}

FN(jint, writeVideoFrame)(JNIEnv *env, jobject self) {
    jint ret = 0;
    pthread_mutex_lock(&lock);
    if (dvr_fd >= 0 && idx_fd >= 0 && rx.valid && rx_written_seq != rx_seq) {
        if (n_entries == cap_entries) {
            size_t c = cap_entries ? cap_entries * 2 : 256;
            entry_t *e = realloc(entries, c * sizeof *e);
            if (e) { entries = e; cap_entries = c; }
        }
        unsigned char rec[16];
        put64(rec, dvr_end);
        put64(rec + 8, rx.time);
        if (n_entries < cap_entries && write_all(dvr_fd, rx.data, rx.size, (off_t)dvr_end)
                && write_all(idx_fd, rec, 16, (off_t)(n_entries * 16))) {
            entries[n_entries].offset = dvr_end;
            entries[n_entries].time = rx.time;
            entries[n_entries].size = (int64_t)rx.size;
            n_entries++;
            dvr_end += (int64_t)rx.size;
            rx_written_seq = rx_seq;
            ret = (jint)rx.size;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

FN(jint, readVideoFrame)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jint ret = pb_next < n_entries ? load_entry(pb_next) : 0;
    pthread_mutex_unlock(&lock);
    return ret;
}

FN(jlong, seekVideoFrame)(JNIEnv *env, jobject self, jlong time) {
    jint ret = 0;
    pthread_mutex_lock(&lock);
    for (size_t i = 0; i < n_entries; i++) {
        if (entries[i].time >= time) {
            ret = load_entry(i);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

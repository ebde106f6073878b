/*
 * Stand-in for the native "license" library (outside code, not shipped) that
 * com.pelrilor.cube.license.JLicenseManager loads with System.loadLibrary.
 * It keeps the log and error log, records the install data, reads the order id
 * from a licence file and gives this machine's host id. It is a licence check
 * that never grants: validate refuses every feature with a 4000-based code
 * (4006 not installed here, 4009 licence for another host, 4008 key not valid,
 * as this stand-in accepts no key).
 * Files are written as JLicenseManager.writeMap writes them: key line, value
 * line, then ':' before the next key.
 * Built by the Maven build: gcc -shared -fPIC -> target/native/liblicense.so
 */
#include <jni.h>
#include <dirent.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

typedef struct {
	char *log;
	char *errLog;
} Instance;

typedef struct {
	int n;
	char **key;
	char **value;
} Pairs;

static char *dupString(JNIEnv *env, jstring s)
{
	const char *c;
	char *out;
	if (s == NULL)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	out = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return out;
}

static void writeLine(const char *file, const char *entry)
{
	char stamp[32];
	time_t now = time(NULL);
	FILE *f = file != NULL ? fopen(file, "a") : NULL;
	strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", localtime(&now));
	fprintf(f != NULL ? f : stdout, "[%s] %s\n", stamp, entry);
	if (f != NULL)
		fclose(f);
}

static void logTo(jlong ptr, const char *entry, int error)
{
	Instance *in = (Instance *) (intptr_t) ptr;
	writeLine(in != NULL ? in->log : NULL, entry);
	if (error && in != NULL && in->errLog != NULL)
		writeLine(in->errLog, entry);
}

/* The even elements of the Java array are keys, the odd ones their values (may be null). */
static Pairs fromArray(JNIEnv *env, jobjectArray a)
{
	Pairs p;
	int i, len = a != NULL ? (*env)->GetArrayLength(env, a) : 0;
	p.n = len / 2;
	p.key = calloc(p.n + 1, sizeof(char *));
	p.value = calloc(p.n + 1, sizeof(char *));
	for (i = 0; i < p.n; i++) {
		p.key[i] = dupString(env, (*env)->GetObjectArrayElement(env, a, 2 * i));
		p.value[i] = dupString(env, (*env)->GetObjectArrayElement(env, a, 2 * i + 1));
	}
	return p;
}

/* Reads a file written by writeMap; a missing file gives no pairs. */
static Pairs fromFile(const char *file)
{
	Pairs p = {0, NULL, NULL};
	char line[4096], *key = NULL;
	FILE *f = file != NULL ? fopen(file, "r") : NULL;
	if (f == NULL)
		return p;
	while (fgets(line, sizeof line, f) != NULL) {
		char *s = line[0] == ':' ? line + 1 : line;
		s[strcspn(s, "\r\n")] = 0;
		if (key == NULL) {
			key = strdup(s);
			continue;
		}
		p.key = realloc(p.key, (p.n + 1) * sizeof(char *));
		p.value = realloc(p.value, (p.n + 1) * sizeof(char *));
		p.key[p.n] = key;
		p.value[p.n++] = strdup(s);
		key = NULL;
	}
	free(key);
	fclose(f);
	return p;
}

static const char *get(Pairs *p, const char *key)
{
	int i;
	for (i = 0; i < p->n; i++)
		if (p->key[i] != NULL && strcmp(p->key[i], key) == 0)
			return p->value[i];
	return NULL;
}

static void freePairs(Pairs *p)
{
	int i;
	for (i = 0; i < p->n; i++) {
		free(p->key[i]);
		free(p->value[i]);
	}
	free(p->key);
	free(p->value);
}

static void writePair(FILE *f, const char *key, const char *value)
{
	if (value != NULL)
		fprintf(f, "%s\n%s\n:", key, value);
}

static void throwCode(JNIEnv *env, const char *code)
{
	jclass c = (*env)->FindClass(env, "com/pelrilor/cube/license/JLicenseException");
	if (c != NULL)
		(*env)->ThrowNew(env, c, code);
}

/* MAC address of the first non-loopback network interface, else the C library's host id. */
static void hostID(char *out, size_t size)
{
	char best[256] = "", path[512], mac[64];
	struct dirent *e;
	DIR *d = opendir("/sys/class/net");
	while (d != NULL && (e = readdir(d)) != NULL) {
		FILE *f;
		char *s, *t;
		if (e->d_name[0] == '.' || strcmp(e->d_name, "lo") == 0)
			continue;
		snprintf(path, sizeof path, "/sys/class/net/%s/address", e->d_name);
		if ((f = fopen(path, "r")) == NULL)
			continue;
		if (fgets(mac, sizeof mac, f) != NULL && strncmp(mac, "00:00:00:00:00:00", 17) != 0
				&& (best[0] == 0 || strcmp(e->d_name, best) < 0)) {
			snprintf(best, sizeof best, "%s", e->d_name);
			for (s = t = mac; *s; s++)
				if (*s != ':' && *s != '\n')
					*t++ = *s;
			*t = 0;
			snprintf(out, size, "%s", mac);
		}
		fclose(f);
	}
	if (d != NULL)
		closedir(d);
	if (best[0] == 0)
		snprintf(out, size, "%08lx", (unsigned long) gethostid() & 0xffffffffUL);
}

JNIEXPORT jint JNICALL Java_com_pelrilor_cube_license_JLicenseManager_isNativeSupported(JNIEnv *env, jclass cls)
{
	return 1;
}

JNIEXPORT void JNICALL Java_com_pelrilor_cube_license_JLicenseManager_allocate(JNIEnv *env, jobject self, jstring log, jstring errLog)
{
	Instance *in = calloc(1, sizeof(Instance));
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "instanceptr", "J");
	in->log = dupString(env, log);
	in->errLog = dupString(env, errLog);
	(*env)->SetLongField(env, self, field, (jlong) (intptr_t) in);
	writeLine(in->log, "license log opened");
	if (in->errLog != NULL)
		writeLine(in->errLog, "license error log opened");
}

JNIEXPORT void JNICALL Java_com_pelrilor_cube_license_JLicenseManager_toLog(JNIEnv *env, jobject self, jstring entry, jlong ptr)
{
	char *s = dupString(env, entry);
	logTo(ptr, s != NULL ? s : "null", 0);
	free(s);
}

JNIEXPORT jstring JNICALL Java_com_pelrilor_cube_license_JLicenseManager_getHostID(JNIEnv *env, jclass cls)
{
	char id[64];
	hostID(id, sizeof id);
	return (*env)->NewStringUTF(env, id);
}

/* Records the install data in installInfo, and the data to activate with in activationFile. */
JNIEXPORT void JNICALL Java_com_pelrilor_cube_license_JLicenseManager_install(JNIEnv *env, jobject self, jobjectArray map, jlong ptr)
{
	Pairs p = fromArray(env, map);
	const char *installInfo = get(&p, "installInfo"), *activationFile = get(&p, "activationFile");
	char id[64], now[32], installation[32];
	FILE *inst = installInfo != NULL ? fopen(installInfo, "w") : NULL;
	FILE *act = inst != NULL && activationFile != NULL ? fopen(activationFile, "w") : NULL;
	if (act == NULL) {
		logTo(ptr, "install: can not write the installation info", 1);
		if (inst != NULL)
			fclose(inst);
		freePairs(&p);
		throwCode(env, "1001");
		return;
	}
	hostID(id, sizeof id);
	snprintf(now, sizeof now, "%ld", (long) time(NULL) * 1000L);
	snprintf(installation, sizeof installation, "%ld", (long) (time(NULL) ^ (getpid() << 16)));
	writePair(inst, "hostID", id);
	writePair(inst, "lastRunTime", now);
	writePair(inst, "installDir", get(&p, "installDir"));
	writePair(inst, "userName", get(&p, "userName"));
	fclose(inst);
	writePair(act, "hostID", id);
	writePair(act, "installationID", installation);
	writePair(act, "installDir", get(&p, "installDir"));
	writePair(act, "OS", get(&p, "OS"));
	writePair(act, "userName", get(&p, "userName"));
	writePair(act, "productName", get(&p, "productName"));
	writePair(act, "tsStatus", get(&p, "tsStatus"));
	fclose(act);
	logTo(ptr, "install: installation info recorded", 0);
	freePairs(&p);
}

JNIEXPORT jstring JNICALL Java_com_pelrilor_cube_license_JLicenseManager_getOrderID(JNIEnv *env, jobject self, jstring licenseFile, jlong ptr)
{
	char *file = dupString(env, licenseFile);
	Pairs lic = fromFile(file);
	const char *order = get(&lic, "orderID");
	jstring out = (*env)->NewStringUTF(env, order != NULL ? order : "");
	freePairs(&lic);
	free(file);
	return out;
}

/* Returns feature/code pairs: every feature of the comma list FEATURE is refused. */
JNIEXPORT jobjectArray JNICALL Java_com_pelrilor_cube_license_JLicenseManager_validate(JNIEnv *env, jobject self, jobjectArray map, jlong ptr)
{
	Pairs p = fromArray(env, map);
	Pairs lic = fromFile(get(&p, "licenseInfo"));
	const char *features = get(&p, "FEATURE"), *licHost = get(&lic, "hostID"), *code;
	char id[64], entry[512], *list = strdup(features != NULL ? features : ""), *f, *rest = list;
	int n = 0, i = 0;
	jobjectArray out;
	hostID(id, sizeof id);
	if (get(&p, "installInfo") == NULL || access(get(&p, "installInfo"), R_OK) != 0)
		code = "4006";
	else if (licHost != NULL && strcmp(licHost, id) != 0)
		code = "4009";
	else
		code = "4008";
	for (f = list; *f; f++)
		n += *f == ',';
	out = (*env)->NewObjectArray(env, 2 * (n + 1), (*env)->FindClass(env, "java/lang/String"), NULL);
	while ((f = strsep(&rest, ",")) != NULL) {
		(*env)->SetObjectArrayElement(env, out, i++, (*env)->NewStringUTF(env, f));
		(*env)->SetObjectArrayElement(env, out, i++, (*env)->NewStringUTF(env, code));
		snprintf(entry, sizeof entry, "validate: %s refused with %s", f, code);
		logTo(ptr, entry, 1);
	}
	free(list);
	freePairs(&lic);
	freePairs(&p);
	return out;
}

/* Removes the install data and activation data named in the map. */
JNIEXPORT void JNICALL Java_com_pelrilor_cube_license_JLicenseManager_uninstall(JNIEnv *env, jobject self, jobjectArray map, jlong ptr)
{
	Pairs p = fromArray(env, map);
	const char *files[2] = {get(&p, "installInfo"), get(&p, "activationFile")};
	char entry[512];
	int i;
	for (i = 0; i < 2; i++) {
		if (files[i] == NULL)
			continue;
		snprintf(entry, sizeof entry, "uninstall: %s %s", files[i], unlink(files[i]) == 0 ? "removed" : "not removed");
		logTo(ptr, entry, 0);
	}
	freePairs(&p);
}

JNIEXPORT void JNICALL Java_com_pelrilor_cube_license_JLicenseManager_releaseLic(JNIEnv *env, jobject self, jstring feature, jlong ptr)
{
	char entry[512], *f = dupString(env, feature);
	snprintf(entry, sizeof entry, "release: no license of %s is checked out", f != NULL ? f : "null");
	logTo(ptr, entry, 0);
	free(f);
}

JNIEXPORT void JNICALL Java_com_pelrilor_cube_license_JLicenseManager_cleanup(JNIEnv *env, jobject self, jlong ptr)
{
	Instance *in = (Instance *) (intptr_t) ptr;
	jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "instanceptr", "J");
	if (in == NULL)
		return;
	logTo(ptr, "license log closed", 0);
	(*env)->SetLongField(env, self, field, (jlong) 0);
	free(in->log);
	free(in->errLog);
	free(in);
}

/*
 * libaxistiming: the native side of fr.inria.axis.tools.timing.ProcessTime,
 * the CPU time used by the whole process, read from the process CPU-time clock.
 */
#include <time.h>
#include <jni.h>

/* process CPU time in milliseconds */
JNIEXPORT jlong JNICALL Java_fr_inria_axis_tools_timing_ProcessTime_getCPUTime(JNIEnv *env, jclass cls)
{
	struct timespec ts;
	clock_gettime(CLOCK_PROCESS_CPUTIME_ID, &ts);
	return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* process CPU time in the seconds and nanoseconds fields of this ProcessTime */
JNIEXPORT void JNICALL Java_fr_inria_axis_tools_timing_ProcessTime_getHRCPUTime(JNIEnv *env, jobject obj)
{
	struct timespec ts;
	jclass cls = (*env)->GetObjectClass(env, obj);
	clock_gettime(CLOCK_PROCESS_CPUTIME_ID, &ts);
	(*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "seconds", "J"), (jlong) ts.tv_sec);
	(*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, "nanoseconds", "J"), (jlong) ts.tv_nsec);
}

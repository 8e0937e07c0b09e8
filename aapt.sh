# Run by the build: fetches the AARs (Maven puts none on a class path), puts their classes
# into target/classes, and makes R (app and libraries) and the resource package with aapt.
set -e
mkdir -p target/aar
cd target
for c in androidx.appcompat:appcompat:1.0.2 androidx.fragment:fragment:1.0.0 androidx.core:core:1.2.0 \
    androidx.drawerlayout:drawerlayout:1.0.0 androidx.customview:customview:1.0.0 androidx.recyclerview:recyclerview:1.0.0 \
    androidx.coordinatorlayout:coordinatorlayout:1.0.0 androidx.cardview:cardview:1.0.0 androidx.lifecycle:lifecycle-runtime:2.0.0 \
    androidx.lifecycle:lifecycle-viewmodel:2.0.0 androidx.lifecycle:lifecycle-livedata-core:2.0.0 androidx.arch.core:core-runtime:2.0.0 \
    androidx.loader:loader:1.0.0 androidx.vectordrawable:vectordrawable:1.0.1 com.google.android.material:material:1.0.0 \
    com.sothree.slidinguppanel:library:3.4.0 com.android.support:support-compat:28.0.0 com.google.android.gms:play-services-auth:20.7.0 \
    com.google.android.gms:play-services-auth-api-phone:18.0.1 com.google.android.gms:play-services-auth-base:18.0.4 com.google.android.gms:play-services-base:18.0.1 \
    com.google.android.gms:play-services-basement:18.2.0 com.google.android.gms:play-services-tasks:18.0.1 androidx.test:monitor:1.8.0 \
    uk.co.chrisjenx:calligraphy:2.3.0; do
  a=${c#*:}
  [ -f aar/${a%:*}-${c##*:}.aar ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy -Dartifact=$c:aar -DoutputDirectory=aar
done
S="-S ../src/main/res"
for a in aar/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes -x 'META-INF/*'
  case $a in *support-compat*) ;; *) [ -d $d/res ] && S="$S -S $d/res";; esac
done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ $S \
  --extra-packages androidx.appcompat:androidx.core:androidx.recyclerview:androidx.coordinatorlayout:androidx.cardview:com.google.android.material:com.sothree.slidinguppanel.library:android.support.compat:com.google.android.gms.base:com.google.android.gms.common:uk.co.chrisjenx.calligraphy

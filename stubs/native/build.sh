#!/bin/bash
# Builds the native stand-ins of stubs/native into OUTDIR (default target/native):
# libMKEngineWrap.so from mkengine_stub.c, and empty libMKEngine.so and libArcSoftSpotlight.so,
# for the machine's own architecture. Tests load them through -Djava.library.path=OUTDIR.
# Usage: bash stubs/native/build.sh [OUTDIR] [JAVA_HOME]. Without gcc or jni.h it builds nothing
# and exits 0, so the build goes on; only the engine tests then fail to load the libraries.
out=${1:-target/native}
jdk=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac || command -v java)")")")}}
src=$(cd "$(dirname "$0")" && pwd)
# java.home of a JDK 8 run is its jre/ folder; the headers are one level up.
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$jdk")
if ! command -v gcc >/dev/null || [ ! -f "$jdk/include/jni.h" ]; then
    echo "native stand-ins not built: gcc or $jdk/include/jni.h missing" >&2
    exit 0
fi
mkdir -p "$out"
set -e
gcc -std=gnu11 -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libMKEngineWrap.so" "$src/mkengine_stub.c"
for lib in MKEngine ArcSoftSpotlight; do
    echo 'int mengine_stand_in;' | gcc -shared -fPIC -x c -o "$out/lib$lib.so" -
done
echo "native stand-ins built in $out"

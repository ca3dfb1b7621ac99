#!/bin/sh
# Stand-in for the company backend that the app calls: makes the stand-in's TLS key and certificate
# (alias "server", every .example name of stubs/hosts in its SAN) into a PKCS12 file, which the app's
# JVM also uses as its trust store. Usage: make-cert.sh <p12> <password>
set -e
p12=$1; pw=$2
hosts="$(dirname "$0")/../hosts"
san=$(awk '$2 ~ /\.example$/ { printf "%sdns:%s", (n++ ? "," : ""), $2 }' "$hosts")
# An existing certificate is kept, so that a stand-in still running from an earlier build stays trusted.
[ -f "$p12" ] && [ "$p12" -nt "$hosts" ] && exit 0
mkdir -p "$(dirname "$p12")"
rm -f "$p12"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$p12" -storepass "$pw" -keypass "$pw" -dname CN=portal.example -ext "SAN=$san"

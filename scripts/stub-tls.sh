#!/usr/bin/env bash
# TLS step of the Maven build (exec-maven-plugin, generate-test-resources): the app talks to
# https://api.example:8080/, so the stub server needs a certificate for api.example. This makes a
# self-signed one with the JDK's keytool, once per target/ (no private key is committed):
#  - target/stub-tls/server.p12      its key and certificate, read by stubserver.StubServer;
#  - target/stub-tls/truststore.p12  the certificate alone, which the tests and the start command trust
#    through -Djavax.net.ssl.trustStore (surefire's argLine in pom.xml).
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/stub-tls
PASS=stubserver   # a throwaway key made per build; StubServer reads it with the same password
[ -f "$D/server.p12" ] && [ -f "$D/truststore.p12" ] && exit 0
rm -rf "$D" && mkdir -p "$D"
keytool -genkeypair -alias api.example -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
  -ext SAN=dns:api.example -storetype PKCS12 -keystore "$D/server.p12" -storepass "$PASS" -noprompt
keytool -exportcert -alias api.example -keystore "$D/server.p12" -storepass "$PASS" -file "$D/api.example.cer"
keytool -importcert -alias api.example -file "$D/api.example.cer" -storetype PKCS12 \
  -keystore "$D/truststore.p12" -storepass "$PASS" -noprompt

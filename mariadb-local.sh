#!/usr/bin/env bash
# Arranca un servidor MariaDB local y desechable para las pruebas y el ejemplo:
# 127.0.0.1:3306, base de datos "test", usuario "dbnav" con clave "dbnav".
# Si el servidor ya responde, no hace nada.
set -e
export PATH="$PATH:/usr/sbin"
datos=/tmp/dbnavigator-mariadb
mariadb-admin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1 && exit 0
command -v mariadbd >/dev/null || { apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server; }
rm -rf "$datos" && mkdir -p "$datos"
mariadb-install-db --user=root --datadir="$datos/db" >/dev/null
mariadbd --user=root --datadir="$datos/db" --socket="$datos/sock" --bind-address=127.0.0.1 --port=3306 \
    --log-error="$datos/error.log" >/dev/null 2>&1 &
for i in $(seq 60); do mariadb-admin --socket="$datos/sock" ping >/dev/null 2>&1 && break; sleep 1; done
mariadb --socket="$datos/sock" -e "CREATE DATABASE IF NOT EXISTS test;
    CREATE USER IF NOT EXISTS 'dbnav'@'localhost' IDENTIFIED BY 'dbnav';
    GRANT ALL ON test.* TO 'dbnav'@'localhost';"

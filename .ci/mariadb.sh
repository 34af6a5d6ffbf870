#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing, starts it and creates the databases that the
# tests and the README's start use: the proxy's main database and one PlotSquared database a backend.
# Running it twice does no harm.
set -e
if ! command -v mariadbd >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
    service mariadb start >/dev/null || (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS plotsquareddb;
CREATE DATABASE IF NOT EXISTS plots_a;
CREATE DATABASE IF NOT EXISTS plots_b;
CREATE USER IF NOT EXISTS 'minecraft'@'localhost' IDENTIFIED BY 'minecraft';
GRANT ALL ON plotsquareddb.* TO 'minecraft'@'localhost';
GRANT ALL ON plots_a.* TO 'minecraft'@'localhost';
GRANT ALL ON plots_b.* TO 'minecraft'@'localhost';
SQL

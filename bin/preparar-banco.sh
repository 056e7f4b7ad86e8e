#!/usr/bin/env bash
# Prepara o PostgreSQL das meta tabelas: inicia o servidor se estiver parado e cria o papel, o banco
# e as tabelas (com os primeiros registros) que ainda não existem. Inicia também o MariaDB das
# consultas MySQL (data source jdbc/geradorsqlmysql) e cria o seu banco e usuário.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! pg_isready -q -h 127.0.0.1 -p 5432; then
	pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql | tail -1)" main start
	for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
fi

comoPostgres() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qAt "$@"; }
if [ -z "$(comoPostgres -c "select 1 from pg_roles where rolname = 'geradorsql'")" ]; then
	comoPostgres -c "create role geradorsql login password 'geradorsql'"
fi
if [ -z "$(comoPostgres -c "select 1 from pg_database where datname = 'geradorsql'")" ]; then
	comoPostgres -c "create database geradorsql owner geradorsql"
fi
PGPASSWORD=geradorsql PGOPTIONS='-c client_min_messages=warning' psql -v ON_ERROR_STOP=1 -q -h 127.0.0.1 -U geradorsql -d geradorsql -f src/main/sql/geradorsql.sql

if ! mariadb-admin ping >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	start-stop-daemon --start --oknodo --background --exec /usr/sbin/mariadbd
	for _ in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -u root -e "create database if not exists geradorsql;
	create user if not exists 'geradorsql'@'localhost' identified by 'geradorsql';
	create user if not exists 'geradorsql'@'%' identified by 'geradorsql';
	grant all on geradorsql.* to 'geradorsql'@'localhost', 'geradorsql'@'%'"

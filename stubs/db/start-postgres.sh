#!/usr/bin/env bash
# Stands in for the host's database: starts PostgreSQL (Debian's packages) on localhost:55432,
# run by the postgres user from a data folder of its own, creates the database "redeban" and
# loads the host's tables (host_tables.sql beside this script) and the driver's own objects
# (src/main/sql/redebansource.sql). Connections from localhost are trusted (user postgres, no
# password). Re-runnable: a set-up folder, a running server and the database are reused.
#   PGDATA_DIR  data folder (default /var/tmp/redeban-pg)
set -euo pipefail
cd "$(dirname "$0")/../.."

PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
DATA=${PGDATA_DIR:-/var/tmp/redeban-pg}
PORT=55432
DB=redeban
as_postgres() { runuser -u postgres -- "$@"; }
sql() { PGOPTIONS="-c client_min_messages=warning" "$PGBIN/psql" -h localhost -p "$PORT" -U postgres -w -v ON_ERROR_STOP=1 -q "$@"; }

if [ ! -s "$DATA/PG_VERSION" ]; then
	mkdir -p "$DATA"
	chown postgres:postgres "$DATA"
	chmod 700 "$DATA"
	as_postgres "$PGBIN/initdb" -D "$DATA" -U postgres -A trust -E UTF8 --no-locale >/dev/null
fi

if as_postgres "$PGBIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
	echo "PostgreSQL already running from $DATA"
elif "$PGBIN/pg_isready" -q -h localhost -p "$PORT"; then
	echo "PostgreSQL already running on localhost:$PORT; using it"
else
	as_postgres "$PGBIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w \
		-o "-c listen_addresses=localhost -p $PORT -c unix_socket_directories=$DATA" start >/dev/null
	echo "PostgreSQL started from $DATA on localhost:$PORT"
fi

if [ -z "$(sql -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$DB'")" ]; then
	sql -d postgres -c "CREATE DATABASE $DB"
fi
sql -d "$DB" -f stubs/db/host_tables.sql
sql -d "$DB" -f src/main/sql/redebansource.sql
echo "database $DB ready: jdbc:postgresql://localhost:$PORT/$DB?user=postgres"

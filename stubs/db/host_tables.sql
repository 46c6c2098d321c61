-- Stand-in for the host's transaction tables, with only the columns the driver's SQL names.
-- Text columns are VARCHAR, so stored blanks are kept; the driver binds tran_nr as text.
-- msg_type holds the message type as a number (512 = 0x0200). Re-runnable.

CREATE TABLE IF NOT EXISTS tm_trans (
	tran_nr               VARCHAR PRIMARY KEY,
	msg_type              INT,
	source_node           VARCHAR,
	source_node_key       VARCHAR,
	srcnode_sys_trace     VARCHAR,
	card_acceptor_term_id VARCHAR,
	auth_id_rsp           VARCHAR,
	srcnode_date_settle   VARCHAR,
	snknode_echo_data     VARCHAR
);

CREATE TABLE IF NOT EXISTS tm_trans_ret (
	tran_nr                VARCHAR PRIMARY KEY,
	srcnode_retention_data VARCHAR
);

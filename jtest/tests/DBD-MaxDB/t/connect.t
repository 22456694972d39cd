# Stand-in for a test script of the database server's perl DBI driver (PerlDBDTest of 002_sapdb
# runs it with Test::Harness, DBI_DSN, DBI_USER and DBI_PASS set for the test database). No driver
# stands in here: the one test checks that the data source names a node and a database
# ("dbi:<driver>:<node>/<database>").
print "1..1\n";
print $ENV{DBI_DSN} =~ m{^dbi:\w+:[\w.:-]+/\w+$} ? "ok" : "not ok", " 1 - data source $ENV{DBI_DSN}, user $ENV{DBI_USER}\n";

# Stand-in for Makefile.PL of the database server's perl DBI driver (PerlDBDTest of 002_sapdb runs
# "<perl> -I <DBI>/blib/lib -I <DBI>/blib/arch Makefile.PL" and then make in this folder). It
# prints its arguments and writes a Makefile whose target builds nothing.
print "Makefile.PL @ARGV\n";
open(my $makefile, '>', 'Makefile') or die "Makefile.PL: Makefile: $!\n";
print $makefile "all:\n\t\@echo the stand-in driver has nothing to build\n";
close($makefile);
exit 0;
